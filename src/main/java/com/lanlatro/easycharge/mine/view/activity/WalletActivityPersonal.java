/*
 * Shows the personal wallet screen: balance, an activity banner, preset amount buttons, a
 * free-entry amount field, two exclusive payment choices and a submit button that hands the amount
 * to PayPresenter. onCreate inflates the layout and wires views in onRetryLoad, then registers
 * PayReceiver. When the user is logged in, onResume asks the presenter for the balance, and the
 * presenter answers through onBalanceLoaded and showMessage. The preset fragment and the text
 * field share selection state: typing in or tapping the field clears the presets, and submit reads
 * the fragment's static selection first. Payment-result broadcasts clear the field, and onDestroy
 * unregisters the receiver.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.synedex.mylibrary.randomKeyboard.EditTextTouchListener;
import com.synedex.mylibrary.randomKeyboard.RandomKeyboardController;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.presenter.PayPresenter;
import com.lanlatro.easycharge.view.RechargeView;
import com.lanlatro.easycharge.ui.view.WalleteAmountSelectTextViewOfAct;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.KeyboardUtils;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;

/**
 * 钱包
 *
 */
@SuppressLint({"ResourceAsColor", "ValidFragment"}) @SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions"} )
public class WalletActivityPersonal extends BaseListActivity<PayPresenter> implements View.OnClickListener,
		RechargeView, View.OnTouchListener {
	private EditText chargeMoneyEdit;
	private TextView balanceText;//余额
	private RelativeLayout zhifubaoLayout;
	private RelativeLayout wechatLayout;
	private CheckBox wechatCheck;
	private CheckBox zhifubaoCheck;
	// Registered in initActionBar and unregistered in onDestroy, so each must run exactly once per
	// instance.
	private PayReceiver payReceiver;
	// Set only by initWidgets. loadBalance and the submit branch both dereference it.
	private PayPresenter payPresenter;
	private TextView otherPayText;//其他充值金额提示
	private ScrollView centerScrollView;//中间滚动区域
	private RelativeLayout actUrlLayout;//充值送活动
	private TextView actInfoText;//充值送活动文字
	// Null until the first onBalanceLoaded. While it is null the banner click is ignored, and it
	// is handed to the amount fragment when that fragment is first built.
	private CompanyBalanceEntity companyBalance;//账户余额实体
	/**
	 * 充值金额
	 */
	private WalleteAmountSelectTextViewOfAct amountSelectView;
	private ImageView billIcon;//开票icon
	private RelativeLayout rootView;//根布局
	// Reassigned on every bindCustomKeyboard call. Its finish listener reads this field, so it
	// dismisses whichever controller is current.
	private RandomKeyboardController randomKeyboard;

	/**
	 * 延时任务Handler
	 */
	Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 延时滚动到底部
	 */
	private void scrollToBottomDelayed() {
		// Runs the scroll 300 ms later rather than at once. ScrollView clamps scrollTo to its
		// scroll range, so passing its own height moves toward the bottom without overshooting.
		delayHandler.postDelayed(() -> centerScrollView.scrollTo(0, centerScrollView.getHeight()), 300);
	}

	/**
	 * 获取余额
	 */
	private void loadBalance() {
		payPresenter.loadCompanyBalance();
	}

	/**
	 * 初始化广播
	 */
	private void initActionBar() {
		// Listens for both payment-result actions, which PayReceiver tells apart by action string.
		// onDestroy's unregister depends on this registration having happened.
		payReceiver = new PayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zhifubao.pay.wallet");
		filter.addAction("com.chemtech.salletSave");
		registerReceiver(payReceiver, filter);
	}

	// Keeps the free-entry field and the preset amount buttons mutually exclusive: clicking the
	// field or typing into it clears every preset selection.
	private void setupChargeInput() {
		chargeMoneyEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargeMoneyEdit.setFocusable(true);
				chargeMoneyEdit.requestFocus();
				//点击后 清空所有金额选择按钮的选中状态
				amountSelectView.setAllUnselected();
				//点击后 清空所有金额选择按钮的背景
				amountSelectView.setAllUnselectedBackground();
			}
		});

		chargeMoneyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//获取editText中文字
				String text = chargeMoneyEdit.getText().toString();
				// Uses a larger font once any character is entered and a smaller one when empty.
				// For example, "" gives 14 and "5" gives 20.
				if (text.length() > 0) {
					chargeMoneyEdit.setTextSize(20);//设置editText文字大小
				} else {
					chargeMoneyEdit.setTextSize(14);//设置editText文字大小
				}
				//为空的话，隐藏其他充值金额提示
				if (TextUtils.isEmpty(s)) {
					// The isShown checks keep each branch from reapplying the same visibility and
					// background on every keystroke.
					if (otherPayText.isShown()) {
						otherPayText.setVisibility(View.INVISIBLE);
						chargeMoneyEdit.setBackgroundResource(R.drawable.edit_unfocus_bg);
					}
				} else {
					// amountSelectView stays null until the first balance load, so typing before
					// then skips the preset reset.
					if (amountSelectView != null) {
						//对应的金额按钮取消选中状态
						amountSelectView.setAllUnselected();
						//对应的金额按钮背景取消
						amountSelectView.setAllUnselectedBackground();
					}
					if (!otherPayText.isShown()) {
						chargeMoneyEdit.setBackgroundResource(R.drawable.edit_focus_bg);
						otherPayText.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// Builds the preset fragment once, from the balance of the first load. It adds the fragment to
	// flay_amount only if it is not already attached. Later balance loads reuse this fragment and
	// do not pass it the new entity.
	private void showAmountSelector() {
		FragmentManager fm = getSupportFragmentManager();
		if (amountSelectView == null) {
			amountSelectView = new WalleteAmountSelectTextViewOfAct(this, companyBalance);
		}
		if (!amountSelectView.isAdded()) {
			fm.beginTransaction().add(R.id.flay_amount, amountSelectView).commit();
			amountSelectView.setMoneyEdit(chargeMoneyEdit);
		}
	}

	@Override
	public void initWidgets() {
		payPresenter = new PayPresenter(this, this);
	}

	@SuppressLint("CutPasteId" )
	@Override
	public void onRetryLoad() {
		setTitleBarWithLeftIcon(65544, "我的钱包", null, 0, 0, R.drawable.changehistory);
		rightIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(WalletActivityPersonal.this, WalletHistoryActivity.class);
			}
		});

		// Hides the soft keyboard for the amount field before the screen closes.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏键盘
				KeyboardUtils.hideKeyboard(chargeMoneyEdit, WalletActivityPersonal.this);
				finish();
			}
		});

		billIcon = (ImageView) findViewById(R.id.iv_actionbar_bill);
		rootView = (RelativeLayout) findViewById(R.id.root_view);
		actUrlLayout = (RelativeLayout) findViewById(R.id.rl_act_url);
		// The stored flag defaults to "2", so the activity banner stays hidden unless "1" was
		// saved. onBalanceLoaded later overrides this from the server flag.
		String actFlag = (String) PreferenceUtils.get(this, "isAct", "2");
		actUrlLayout.setVisibility(TextUtils.equals(actFlag, "1") ? View.VISIBLE : View.GONE);
		actUrlLayout.setOnClickListener(this);

		actInfoText = (TextView) findViewById(R.id.tv_act_info);
		centerScrollView = (ScrollView) findView(R.id.sl_center);
		otherPayText = (TextView) findView(R.id.tv_otherPay);
		chargeMoneyEdit = (EditText) findView(R.id.et_charge_money);
		balanceText = (TextView) findView(R.id.tv_balance);
		chargeMoneyEdit.setFocusable(true);
		chargeMoneyEdit.requestFocus();


		zhifubaoLayout = (RelativeLayout) findView(R.id.rl_zhifubao);
		wechatLayout = (RelativeLayout) findView(R.id.rl_wechat);
		wechatLayout.setOnClickListener(this);
		zhifubaoLayout.setOnClickListener(this);

		wechatCheck = (CheckBox) findView(R.id.chk_wechat);
		zhifubaoCheck = (CheckBox) findView(R.id.chk_zhifubao);
		// Each box sets the other to the opposite state, so after any change exactly one is
		// checked. The nested callback sets the first box to the value it already has, which fires
		// no further change, so the pair does not loop.
		wechatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				zhifubaoCheck.setChecked(!isChecked);
			}
		});
		zhifubaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				wechatCheck.setChecked(!isChecked);
			}
		});

        submitButton = (Button) findView(R.id.bt_wallet_submit_bt);
        submitButton.setOnClickListener(this);
        rightText.setOnClickListener(this);

		setupChargeInput();
        // Installs a touch listener on the amount field that opens the custom keyboard, replacing
        // any earlier touch listener on it.
        bindRandomKeyboard(chargeMoneyEdit);

		//申请发票
		billIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(WalletActivityPersonal.this, InvoiceApplyActivity.class);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the screen started with request code 1000 returns, the wallet closes if the user is
		// still not logged in.
		if (requestCode == 1000) {
			if (!AppManager.getInstance().application.loggedIn) {
				finish();
			}
		}
	}

	@SuppressWarnings("ConstantConditions" )
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rl_act_url://活动链接跳转
				if (companyBalance == null) {
					break;
				}
				Intent intent2 = new Intent(WalletActivityPersonal.this, ActActivity.class);
				Bundle mBundle2 = new Bundle();
				mBundle2.putString("url", companyBalance.getActurl());
				mBundle2.putString("act_name", companyBalance.getActname());
				intent2.putExtras(mBundle2);
				startActivity(intent2);
				break;

            case R.id.bt_wallet_submit_bt://充值
                String price = "";
                // isSlected and currentMoney are static fields of the fragment class, so a chosen
                // preset takes priority over whatever is typed.
                if (WalleteAmountSelectTextViewOfAct.isSlected) {
                    price = String.valueOf(WalleteAmountSelectTextViewOfAct.currentMoney);
                } else {
                    price = chargeMoneyEdit.getText().toString().trim();
                }
                // Text that does not parse becomes 0 instead of throwing. The empty check runs
                // first. For example, "" gets the first toast, "abc" parses to 0 and gets the
                // second, "60000" gets the third, and "100" passes.
                double amount;
                try {
                    amount = Double.parseDouble(price);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (price.isEmpty()) {
                    ToastUtils.showToast("请输入要充值的金额", WalletActivityPersonal.this);
                } else if (amount <= 0) {
                    ToastUtils.showToast("请输入大于0元的金额", WalletActivityPersonal.this);
                } else if (amount > 50000) {
                    ToastUtils.showToast("最高只能充值50000元", WalletActivityPersonal.this);
                } else {
                    // If neither box is checked, setPayType is not called. The trimmed string, not
                    // the parsed double, is sent, so "100.50" goes out unchanged.
                    if (wechatCheck.isChecked()) {
                        payPresenter.setPayType(3);
                    } else if (zhifubaoCheck.isChecked()) {
                        payPresenter.setPayType(1);
                    }
                    payPresenter.requestPay(price,"1");
                }
                break;

			case R.id.rl_wechat://微信
				// Tapping a row checks its box, and the box listeners then uncheck the other one.
				wechatCheck.setChecked(true);
				break;
			case R.id.rl_zhifubao://支付宝
				zhifubaoCheck.setChecked(true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRefreshData() {

	}

	@Override
	protected void onLoadMoreData() {

	}

	@Override
	protected MessageHandler createListAdapter() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wallet);
		// onRetryLoad wires the views before the receiver is registered, because PayReceiver
		// writes to chargeMoneyEdit.
		onRetryLoad();
		initActionBar();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initActionBar. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(payReceiver);
	}

	@Override
	protected void onRestart() {
		// Checked before super.onRestart, so a logged-out user is sent away as the screen comes
		// back.
		if (!AppManager.getInstance().application.loggedIn) {
			finish();
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is requested only while logged in, and the result arrives in
		// onBalanceLoaded.
		if (AppManager.getInstance().application.loggedIn) {
			loadBalance();
		}
	}

	public class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The two actions use opposite success codes: payState 1 means success, and
			// recharge_status 0 means success. A missing extra defaults to 0, which counts as
			// failure for the first action and success for the second.
			if ("com.zhifubao.pay.wallet".equals(intent.getAction())) {
				int payState = intent.getIntExtra("payState", 0);
				if (payState == 1) {
					ToastUtils.showToast("充值成功", WalletActivityPersonal.this);
					chargeMoneyEdit.setText("");
				}
			} else if ("com.chemtech.salletSave".equals(intent.getAction())) {
				int result = intent.getIntExtra("recharge_status", 0);
				if (result == 0) {
					ToastUtils.showToast("充值成功", WalletActivityPersonal.this);
					chargeMoneyEdit.setText("");
				}
			}
		}
	}

	// Each touch schedules the bottom scroll and builds a fresh keyboard controller for the amount
	// field. Returning false leaves the event for the view to handle as usual.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 调整输入框位置
		scrollToBottomDelayed();

		// 绑定随机键盘控制器
		bindCustomKeyboard(chargeMoneyEdit);
		return false;
	}

	/**
	 * 为输入框绑定不打乱按键的随机键盘
	 *
	 * @param editText
	 */
	private void bindRandomKeyboard(EditText editText) {
		RandomKeyboardController keyboardController = new RandomKeyboardController(this, rootView, centerScrollView)
				.setShuffleKeys(false);
		// Key shuffling is off. Unlike bindCustomKeyboard, no finish, key or state listener is set
		// here.
		editText.setOnTouchListener(new EditTextTouchListener(keyboardController, 3, -1));
	}

	private void bindCustomKeyboard(EditText editText) {
		// Rebinding replaces both the previous controller held in randomKeyboard and the field's
		// touch listener.
		randomKeyboard = new RandomKeyboardController(this, rootView, centerScrollView).setShuffleKeys(false)
				.bindEditTexts(new EditText[]{editText})
				.setStateListener(null)
				.setKeyActionListener(new NoOpKeyboardListener())
				.setFinishListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						randomKeyboard.dismissKeyboard();
					}
				});

		editText.setOnTouchListener(new EditTextTouchListener(randomKeyboard, 3, -1));
	}

	@Override
	public void showMessage(String amount) {
		balanceText.setText(amount);
	}


	@Override
	public void onBalanceLoaded(CompanyBalanceEntity balance) {
		// The entity is stored first so that the banner click and the amount fragment both see it.
		companyBalance = balance;
		actInfoText.setText(balance.getActinfo());
		// Concatenating with "" turns the amount into text whatever its type.
		balanceText.setText(balance.getPeramount() + "");
		showAmountSelector();
		// Only the exact flag "2" hides the banner. Any other value, null included, shows it,
		// which overrides the stored preference used in onRetryLoad.
		if (TextUtils.equals(balance.getActflag(), "2")) {
			//没有活动的时候不显示活动
			actUrlLayout.setVisibility(View.GONE);
		} else {
			actUrlLayout.setVisibility(View.VISIBLE);
		}
	}


	// Key presses need no extra handling on this screen, so the callback is empty.
	class NoOpKeyboardListener implements RandomKeyboardController.KeyActionListener {
		@Override
		public void onKeyAction(int keyCode, EditText editText) {
		}
	}
}

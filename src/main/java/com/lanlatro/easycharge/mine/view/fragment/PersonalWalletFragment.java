/*
 * Runs the personal wallet recharge screen, using the same flow as the company screen with an
 * activity banner and an invoice shortcut. onCreate builds the PayPresenter, and onCreateView
 * inflates the layout, binds the views and registers a PayReceiver once. showBalance keeps the
 * last CompanyBalanceEntity, fills the balance and activity text, decides whether the banner shows
 * and adds a preset amount fragment built from that entity. On submit the amount comes from the
 * fragment's static selection or from moneyEdit, is range-checked and is sent with a pay type. The
 * receiver clears the input on a success broadcast until onDestroy.
 */
package com.lanlatro.easycharge.mine.view.fragment;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synedex.mylibrary.randomKeyboard.RandomKeyboardController;
import com.synedex.mylibrary.randomKeyboard.EditTextTouchListener;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.view.RechargeView;
import com.lanlatro.easycharge.presenter.PayPresenter;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.mine.view.activity.ActActivity;
import com.lanlatro.easycharge.mine.view.activity.InvoiceApplyActivity;
import com.lanlatro.easycharge.ui.view.ControlValueEditview;
import com.lanlatro.easycharge.ui.view.WalleteAmountSelectTextViewOfAct;

public class PersonalWalletFragment
  extends Fragment
  implements View.OnClickListener, RechargeView, View.OnTouchListener
{
  /**
   * Uses the looper of the thread that creates the fragment. handleMessage is empty because the
   * handler only runs the delayed scroll.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(Message message) {}
  };
  /**
   * Stays null until the first showBalance and is then built from the entity current at that
   * moment.
   */
  WalleteAmountSelectTextViewOfAct amountSelector;
  private TextView balanceText;
  /**
   * Set only by showBalance. It feeds the selector and the act_url click, which does nothing while
   * this is null.
   */
  private CompanyBalanceEntity balanceEntity;
  private TextView actInfoText;
  private RelativeLayout actLayout;
  private RandomKeyboardController keyboard;
  private ControlValueEditview moneyEdit;
  private TextView otherPayText;
  private PayReceiver payReceiver;
  private PayPresenter presenter;
  private RelativeLayout rootView;
  private ScrollView scrollView;
  private Button submitButton;
  private RelativeLayout wechatLayout;
  private CheckBox wechatCheck;
  private RelativeLayout zhifubaoLayout;
  private CheckBox zhifubaoCheck;
  private ImageView invoiceIcon;
  
  /**
   * Scrolls 300 ms later to a y equal to the view's height, limited by ScrollView to its range,
   * after the touch has been handled and the keyboard shown.
   */
  private void scrollToBottom()
  {
    this.handler.postDelayed(new Runnable()
    {
      public void run()
      {
        PersonalWalletFragment.this.scrollView.scrollTo(0, PersonalWalletFragment.this.scrollView.getHeight());
      }
    }, 300L);
  }
  
  /**
   * Has no check of its own; onCreateView only calls it while payReceiver is null, which keeps
   * registration to one receiver across view rebuilds.
   */
  private void registerPayReceiver()
  {
    this.payReceiver = new PayReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.zhifubao.pay.wallet");
    filter.addAction("com.chemtech.salletSave");
    getActivity().registerReceiver(this.payReceiver, filter);
  }
  
  private void bindViews()
  {
    this.invoiceIcon = ((ImageView)rootView.findViewById(R.id.iv_actionbar_right1));
    this.scrollView = ((ScrollView)rootView.findViewById(R.id.sl_center));
    this.otherPayText = ((TextView)rootView.findViewById(R.id.tv_otherPay));
    this.balanceText = ((TextView)rootView.findViewById(R.id.tv_balance_person));
    this.actLayout = ((RelativeLayout)rootView.findViewById(R.id.rl_act_url));
    // Before any balance arrives, the banner shows only if the stored isAct value is "1". A
    // missing value defaults to "2" and hides it. showBalance later overrides this with the
    // entity's flag.
    String isAct = (String)PreferenceUtils.get(getActivity(), "isAct", "2");
    this.actLayout.setVisibility(TextUtils.equals(isAct, "1") ? View.VISIBLE : View.GONE);
    this.actLayout.setOnClickListener(this);
    this.actInfoText = ((TextView)rootView.findViewById(R.id.tv_act_info));
    this.moneyEdit = ((ControlValueEditview)rootView.findViewById(R.id.et_charge_money_personal));
    this.moneyEdit.setFocusable(true);
    // A View holds one OnTouchListener, so the listener installed in showKeyboard replaces this
    // one after the first touch.
    this.moneyEdit.setOnTouchListener(this);
    this.moneyEdit.requestFocus();
    this.zhifubaoLayout = ((RelativeLayout)rootView.findViewById(R.id.rl_zhifubao));
    this.wechatLayout = ((RelativeLayout)rootView.findViewById(R.id.rl_wechat));
    this.wechatLayout.setOnClickListener(this);
    this.zhifubaoLayout.setOnClickListener(this);
    this.wechatCheck = ((CheckBox)rootView.findViewById(R.id.chk_wechat));
    this.zhifubaoCheck = ((CheckBox)rootView.findViewById(R.id.chk_zhifubao));
    // The two payment checkboxes are mutually exclusive
    this.wechatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton button, boolean isChecked)
      {
        // Setting one box triggers the other's listener, which writes back the value this box
        // already has. CompoundButton skips unchanged states, so the calls stop there.
        PersonalWalletFragment.this.zhifubaoCheck.setChecked(isChecked ^ true);
      }
    });
    this.zhifubaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton button, boolean isChecked)
      {
        PersonalWalletFragment.this.wechatCheck.setChecked(isChecked ^ true);
      }
    });
    this.submitButton = ((Button)rootView.findViewById(R.id.bt_wallet_submit_bt));
    this.submitButton.setOnClickListener(this);
    // Opens InvoiceApplyActivity from the action bar icon. It does not depend on any balance
    // having been loaded.
    this.invoiceIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ActivityUtils.startActivity(PersonalWalletFragment.this.getActivity(), InvoiceApplyActivity.class);
      }
    });
  }
  
  private void setupMoneyInput()
  {
    // Tapping the field clears both the preset selection and its highlighted background, so the
    // typed amount wins on submit.
    this.moneyEdit.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
    {
      PersonalWalletFragment.this.moneyEdit.setFocusable(true);
      PersonalWalletFragment.this.moneyEdit.requestFocus();
      if (PersonalWalletFragment.this.amountSelector != null)
      {
        PersonalWalletFragment.this.amountSelector.setAllUnselected();
        PersonalWalletFragment.this.amountSelector.setAllUnselectedBackground();
      }
    }
  });
    this.moneyEdit.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable editable) {}
      
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      // Text size is 20 with text and 14 when empty. The first character clears the preset
      // selection and background and shows otherPayText with the focused background, and emptying
      // the field reverses that. isShown keeps each switch to one per transition. PayReceiver
      // clearing the field also passes through here.
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        if (PersonalWalletFragment.this.moneyEdit.getText().toString().length() > 0) {
          PersonalWalletFragment.this.moneyEdit.setTextSize(20.0f);
        } else {
          PersonalWalletFragment.this.moneyEdit.setTextSize(14.0f);
        }
        if (TextUtils.isEmpty(text))
        {
          if (PersonalWalletFragment.this.otherPayText.isShown())
          {
            PersonalWalletFragment.this.otherPayText.setVisibility(View.INVISIBLE);
            PersonalWalletFragment.this.moneyEdit.setBackgroundResource(R.drawable.edit_unfocus_bg);
          }
        }
        else
        {
          if (PersonalWalletFragment.this.amountSelector != null)
          {
            PersonalWalletFragment.this.amountSelector.setAllUnselected();
            PersonalWalletFragment.this.amountSelector.setAllUnselectedBackground();
          }
          if (!PersonalWalletFragment.this.otherPayText.isShown())
          {
            PersonalWalletFragment.this.moneyEdit.setBackgroundResource(R.drawable.edit_focus_bg);
            PersonalWalletFragment.this.otherPayText.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }
  
  private void showKeyboard()
  {
    if (this.keyboard == null)
    {
      // The controller is built only once, unshuffled and bound to moneyEdit alone; each call
      // after that only shows it.
      RandomKeyboardController controller = this.keyboard = new RandomKeyboardController(getActivity(), this.rootView, this.scrollView).setShuffleKeys(false).bindEditTexts(new EditText[] { this.moneyEdit }).setStateListener(null).setKeyActionListener(new NoOpKeyboardListener()).setFinishListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          PersonalWalletFragment.this.keyboard.hideAllKeyboards();
        }
      });
      // Replaces the fragment as the field's touch listener, so scrollToBottom only runs for the
      // first touch.
      this.moneyEdit.setOnTouchListener(new EditTextTouchListener(controller, 3, -1));
    }
    this.keyboard.showKeyboard();
  }
  
  /**
   * The entity is passed only when the selector is first created, so later showBalance calls reuse
   * a selector built from the first balance. It is added to flay_amount_personal only while not
   * already added, and setMoneyEdit follows a commit that is scheduled, not run at once.
   */
  private void showAmountSelector()
  {
    FragmentManager fragmentManager = getFragmentManager();
    if (this.amountSelector == null) {
      this.amountSelector = new WalleteAmountSelectTextViewOfAct(getActivity(), this.balanceEntity);
    }
    if (!this.amountSelector.isAdded())
    {
      fragmentManager.beginTransaction().add(R.id.flay_amount_personal, this.amountSelector).commit();
      this.amountSelector.setMoneyEdit(this.moneyEdit);
    }
  }
  
  /**
   * Called from onCreate, so the presenter is ready before any submit click.
   */
  public void initPresenter()
  {
    this.presenter = new PayPresenter(getActivity(), this);
  }
  
  /**
   * A payment row click checks its box, and the listener unchecks the other box. The act_url row
   * opens ActActivity with the entity's url and act_name. Only the submit button continues to the
   * recharge path.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.rl_zhifubao: 
      this.zhifubaoCheck.setChecked(true);
      return;
    case R.id.rl_wechat: 
      this.wechatCheck.setChecked(true);
      return;
    case R.id.rl_act_url: 
      Intent intent = new Intent(getActivity(), ActActivity.class);
      Bundle bundle = new Bundle();
      // balanceEntity is assigned only in showBalance, so this branch does nothing until a balance
      // has been shown.
      if (this.balanceEntity == null) {
        return;
      }
      bundle.putString("url", this.balanceEntity.getActurl());
      bundle.putString("act_name", this.balanceEntity.getActname());
      intent.putExtras(bundle);
      startActivity(intent);
      return;
    case R.id.bt_wallet_submit_bt:
      break;
    }
    String money;
    // If no preset is selected, the typed text is trimmed; for example, " 80 " becomes "80", and
    // only spaces becomes "" and gets the empty-amount toast.
    if (!WalleteAmountSelectTextViewOfAct.isSlected) {
      money = this.moneyEdit.getText().toString().trim();
    } else {
      money = String.valueOf(WalleteAmountSelectTextViewOfAct.currentMoney);
    }
    if (money.isEmpty())
    {
      ToastUtils.show("请输入要充值的金额", getActivity());
      return;
    }
    // Accepted range is greater than 0 and at most 50000. Text that is not a number is rejected
    // first.
    try {
      // The value is parsed only to reject non-numbers such as "8x". Then "0" fails the lower
      // check, "50000" passes and "50000.5" fails the upper one.
      Double.parseDouble(money);
    } catch (NumberFormatException e) {
      ToastUtils.show("请输入要充值的金额", getActivity());
      return;
    }
    if (Double.parseDouble(money) <= 0.0D)
    {
      ToastUtils.show("请输入大于0元的金额", getActivity());
      return;
    }
    if (Double.parseDouble(money) > 50000.0D)
    {
      ToastUtils.show("最高只能充值50000元", getActivity());
      return;
    }
    // Pay type 3 goes with wechatCheck and 1 with zhifubaoCheck. With neither box checked, no pay
    // type is set here.
    if (this.wechatCheck.isChecked()) {
      this.presenter.setPayType(3);
    } else if (this.zhifubaoCheck.isChecked()) {
      this.presenter.setPayType(1);
    }
    // This screen passes "1" as the second argument, while CompanyWalletFragment passes "2".
    this.presenter.requestPay(money, "1");
  }
  
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initPresenter();
  }
  
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // Inflated without a parent; the cast requires a RelativeLayout root.
    this.rootView = ((RelativeLayout)inflater.inflate(R.layout.fragment_wallet_personal, null));
    bindViews();
    if (this.payReceiver == null) {
      registerPayReceiver();
    }
    return this.rootView;
  }
  
  /**
   * Pairs with the one registration made while payReceiver was null.
   */
  public void onDestroy()
  {
    super.onDestroy();
    getActivity().unregisterReceiver(this.payReceiver);
  }
  
  /**
   * Returns false so the EditText still gets the touch for focus and cursor.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    scrollToBottom();
    showKeyboard();
    return false;
  }
  
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    setupMoneyInput();
  }
  
  /**
   * The null check comes first, so isKeyboardShowing is only reached once the controller exists.
   */
  public void dismissKeyboard()
  {
    if ((this.keyboard != null) && (isKeyboardShowing()))
    {
      this.keyboard.dismissKeyboard();
      this.keyboard.hideAllKeyboards();
    }
  }
  
  public boolean isKeyboardShowing()
  {
    return this.keyboard.keyboardShown;
  }
  
  /**
   * The entity is stored before showAmountSelector, so a selector created on this call gets a
   * non-null entity. An actflag of "2" hides the banner, and any other value, including null,
   * shows it. This replaces the visibility set from preferences in bindViews.
   */
  public void showBalance(CompanyBalanceEntity entity)
  {
    this.balanceEntity = entity;
    this.balanceText.setText("" + entity.getPeramount());
    this.actInfoText.setText(entity.getActinfo());
    showAmountSelector();
    if (TextUtils.equals(entity.getActflag(), "2")) {
      this.actLayout.setVisibility(View.GONE);
    } else {
      this.actLayout.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Given to the controller so key actions do nothing in this fragment.
   */
  class NoOpKeyboardListener
    implements RandomKeyboardController.KeyActionListener
  {
    NoOpKeyboardListener() {}
    
    public void onKeyAction(int key, EditText editText) {}
  }
  
  public class PayReceiver
    extends BroadcastReceiver
  {
    public PayReceiver() {}
    
    /**
     * For the first action, only payState 1 counts as success, and a missing extra reads 0. For
     * the second, recharge_status 0 counts, so a missing extra also counts. On success the toast
     * shows and the field is cleared, which resets it through the text watcher.
     */
    public void onReceive(Context context, Intent intent)
    {
      if ("com.zhifubao.pay.wallet".equals(intent.getAction()))
      {
        if (intent.getIntExtra("payState", 0) == 1)
        {
          ToastUtils.show("充值成功", PersonalWalletFragment.this.getActivity());
          PersonalWalletFragment.this.moneyEdit.setText("");
        }
      }
      else if (("com.chemtech.salletSave".equals(intent.getAction())) && (intent.getIntExtra("recharge_status", 0) == 0))
      {
        ToastUtils.show("充值成功", PersonalWalletFragment.this.getActivity());
        PersonalWalletFragment.this.moneyEdit.setText("");
      }
    }
  }

/**
 * Does nothing; the balance reaches this screen through showBalance.
 */
@Override
public void onBalanceLoaded(CompanyBalanceEntity companyBalanceEntity) {

}

/**
 * The message is dropped without being displayed.
 */
@Override
public void showMessage(String msg) {

}
}

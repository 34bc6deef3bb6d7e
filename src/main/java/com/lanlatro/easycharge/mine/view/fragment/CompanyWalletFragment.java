/*
 * Runs the company wallet recharge screen. onCreate builds the PayPresenter, and onCreateView
 * inflates the layout, binds the views and registers a PayReceiver for payment result broadcasts.
 * When a balance arrives through showBalance, the card status sets whether the submit button
 * works, and the preset amount fragment is added. On submit, the amount is taken from that
 * fragment's static selection or from moneyEdit, which is typed on a RandomKeyboardController
 * keypad; it is range-checked and passed to the presenter with a pay type. The receiver shows a
 * toast and clears the input on a success broadcast, and it stays registered until onDestroy.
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
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.ui.view.ControlValueEditview;
import com.lanlatro.easycharge.ui.view.WalleteAmountSelectTextViewNoAct;

public class CompanyWalletFragment
  extends Fragment
  implements View.OnClickListener, RechargeView, View.OnTouchListener
{
  /**
   * Built without a Looper argument, so it posts to the looper of the thread that creates the
   * fragment. handleMessage is empty because the handler is only used for postDelayed.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(Message message) {}
  };
  /**
   * Preset amount fragment. It stays null until the first showBalance, so the click and text
   * handlers check for null before clearing its selection.
   */
  WalleteAmountSelectTextViewNoAct amountSelector;
  private TextView balanceText;
  /**
   * Copied from the latest CompanyBalanceEntity and read only by updateSubmitState.
   */
  private int cardStatus;
  private TextView companyNameText;
  private CheckBox wechatCheck;
  private RandomKeyboardController keyboard;
  private ControlValueEditview moneyEdit;
  private TextView otherPayText;
  private PayReceiver payReceiver;
  private PayPresenter presenter;
  private ImageView questionIcon;
  private TextView rechargeAwayText;
  private RelativeLayout rootView;
  private ScrollView scrollView;
  private Button submitButton;
  private RelativeLayout wechatLayout;
  private RelativeLayout zhifubaoLayout;
  private CheckBox zhifubaoCheck;
  
  /**
   * The scroll runs 300 ms later, after the touch that caused it has been handled and showKeyboard
   * has been called. scrollTo asks for a y equal to the view's own height, and ScrollView limits
   * that to its scrollable range.
   */
  private void scrollToBottom()
  {
    this.handler.postDelayed(new Runnable()
    {
      public void run()
      {
        CompanyWalletFragment.this.scrollView.scrollTo(0, CompanyWalletFragment.this.scrollView.getHeight());
      }
    }, 300L);
  }
  
  /**
   * Only statuses 1 and 3 change anything: 1 enables the button and shows the card-recharge label,
   * and 3 falls through to the frozen branch. Any other value returns early and leaves the earlier
   * state. For example, status 2 arriving after status 1 keeps the button enabled.
   */
  private void updateSubmitState()
  {
    switch (this.cardStatus)
    {
    default: 
      return;
    case 1: 
      this.submitButton.setEnabled(true);
      this.submitButton.setClickable(true);
      this.submitButton.setBackgroundResource(R.drawable.common_btn_selector_wallet_company);
      this.rechargeAwayText.setText("本次充值将充值到您的充电卡");
      return;
    case 3:
      break;
    }
    // Card is frozen: recharging is not possible
    this.submitButton.setEnabled(false);
    this.submitButton.setClickable(false);
    this.submitButton.setBackgroundResource(R.drawable.shape);
    this.rechargeAwayText.setText("当前充电卡处于冻结状态");
  }
  
  /**
   * onCreateView can run again for the same fragment when its view is rebuilt. Without this check
   * a second PayReceiver would be registered, and onDestroy would unregister only the last one.
   */
  private void registerPayReceiver()
  {
    if (this.payReceiver != null) {
      return;
    }
    this.payReceiver = new PayReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.zhifubao.pay.wallet");
    filter.addAction("com.chemtech.salletSave");
    getActivity().registerReceiver(this.payReceiver, filter);
  }
  
  /**
   * Must run before setupMoneyInput in onViewCreated and before any showBalance call, because both
   * use the fields assigned here.
   */
  private void bindViews()
  {
    this.scrollView = ((ScrollView)this.rootView.findViewById(R.id.sl_center));
    this.otherPayText = (TextView)this.rootView.findViewById(R.id.tv_otherPay);
    this.rechargeAwayText = (TextView)this.rootView.findViewById(R.id.tv_recharge_away);
    this.companyNameText = ((TextView)this.rootView.findViewById(R.id.tv_company_name));
    this.balanceText = ((TextView)this.rootView.findViewById(R.id.tv_balance_company));
    this.questionIcon = ((ImageView)this.rootView.findViewById(R.id.iv_question));
    this.questionIcon.setOnClickListener(this);
    this.moneyEdit = ((ControlValueEditview)this.rootView.findViewById(R.id.et_charge_money_company));
    this.moneyEdit.setFocusable(true);
    // The fragment is the field's first touch listener. A View holds only one OnTouchListener, so
    // the one installed in showKeyboard replaces it.
    this.moneyEdit.setOnTouchListener(this);
    this.moneyEdit.requestFocus();
    this.zhifubaoLayout = ((RelativeLayout)this.rootView.findViewById(R.id.rl_zhifubao));
    this.wechatLayout = ((RelativeLayout)this.rootView.findViewById(R.id.rl_wechat));
    this.wechatLayout.setOnClickListener(this);
    this.zhifubaoLayout.setOnClickListener(this);
    this.wechatCheck = ((CheckBox)this.rootView.findViewById(R.id.chk_wechat));
    this.zhifubaoCheck = ((CheckBox)this.rootView.findViewById(R.id.chk_zhifubao));
    // The two payment checkboxes are mutually exclusive
    this.wechatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton button, boolean isChecked)
      {
        // Checking wechatCheck sets zhifubaoCheck to false, and that listener then sets
        // wechatCheck to true again. CompoundButton only notifies on a real state change, so the
        // chain stops after one round trip.
        CompanyWalletFragment.this.zhifubaoCheck.setChecked(isChecked ^ true);
      }
    });
    this.zhifubaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton button, boolean isChecked)
      {
        CompanyWalletFragment.this.wechatCheck.setChecked(isChecked ^ true);
      }
    });
    this.submitButton = ((Button)this.rootView.findViewById(R.id.bt_wallet_submit_bt));
    this.submitButton.setOnClickListener(this);
  }
  
  private void setupMoneyInput()
  {
    // Tapping the field clears any preset selection, so the typed value is the one the submit path
    // reads.
    this.moneyEdit.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        CompanyWalletFragment.this.moneyEdit.setFocusable(true);
        CompanyWalletFragment.this.moneyEdit.requestFocus();
        if (CompanyWalletFragment.this.amountSelector != null) {
          CompanyWalletFragment.this.amountSelector.setAllUnselected();
        }
      }
    });
    this.moneyEdit.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable editable) {}
      
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      // Text size is 20 while the field has text and 14 when it is empty. Going from empty to
      // non-empty clears the preset selection, then shows otherPayText with the focused
      // background. Going back to empty hides it and restores the unfocused background. The
      // isShown checks make each switch happen once per transition. PayReceiver clearing the field
      // also passes through here.
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        if (CompanyWalletFragment.this.moneyEdit.getText().toString().length() > 0) {
          CompanyWalletFragment.this.moneyEdit.setTextSize(20.0F);
        } else {
          CompanyWalletFragment.this.moneyEdit.setTextSize(14.0F);
        }
        if (TextUtils.isEmpty(text))
        {
          if (CompanyWalletFragment.this.otherPayText.isShown())
          {
            CompanyWalletFragment.this.otherPayText.setVisibility(View.INVISIBLE);
            CompanyWalletFragment.this.moneyEdit.setBackgroundResource(R.drawable.edit_unfocus_bg);
          }
        }
        else
        {
          if (CompanyWalletFragment.this.amountSelector != null) {
            CompanyWalletFragment.this.amountSelector.setAllUnselected();
          }
          if (!CompanyWalletFragment.this.otherPayText.isShown())
          {
            CompanyWalletFragment.this.moneyEdit.setBackgroundResource(R.drawable.edit_focus_bg);
            CompanyWalletFragment.this.otherPayText.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }
  
  private void showKeyboard()
  {
    if (this.keyboard == null)
    {
      // The controller is built only on the first call, with key shuffling off and bound only to
      // moneyEdit. Later calls reuse it and just show it.
      RandomKeyboardController controller = this.keyboard = new RandomKeyboardController(getActivity(), this.rootView, this.scrollView).setShuffleKeys(false).bindEditTexts(new EditText[] { this.moneyEdit }).setStateListener(null).setKeyActionListener(new NoOpKeyboardListener()).setFinishListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          CompanyWalletFragment.this.keyboard.hideAllKeyboards();
        }
      });
      // This replaces the fragment as the field's touch listener, so onTouch, and with it
      // scrollToBottom, only runs for the first touch.
      this.moneyEdit.setOnTouchListener(new EditTextTouchListener(controller, 3, -1));
    }
    this.keyboard.showKeyboard();
  }
  
  /**
   * Called on every showBalance. The selector is created once and added to flay_amount_company
   * only while it is not already added, so repeated balance updates do not stack copies.
   * setMoneyEdit is called right after commit, which schedules the transaction rather than running
   * it at once.
   */
  private void showAmountSelector()
  {
    FragmentManager fragmentManager = getFragmentManager();
    if (this.amountSelector == null) {
      this.amountSelector = new WalleteAmountSelectTextViewNoAct();
    }
    if (!this.amountSelector.isAdded())
    {
      this.amountSelector.setBackground(R.drawable.background_wallet_amount_selected1);
      fragmentManager.beginTransaction().add(R.id.flay_amount_company, this.amountSelector).commit();
      this.amountSelector.setMoneyEdit(this.moneyEdit);
    }
  }
  
  /**
   * Called from onCreate, so the presenter exists before the view is built or submit can be
   * pressed.
   */
  private void initPresenter()
  {
    this.presenter = new PayPresenter(getActivity(), this);
  }
  
  /**
   * The dialog view is inflated with no parent, and its close icon dismisses the same CommonDialog
   * instance captured by the listener.
   */
  private void showQuestionDialog()
  {
    getActivity().getLayoutInflater();
    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_question, null);
    final CommonDialog dialog = new CommonDialog(getActivity(), dialogView, false);
    dialogView.findViewById(R.id.iv_question_close).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        dialog.dismiss();
      }
    });
    dialog.show();
  }
  
  /**
   * A payment row click checks its own box, and the exclusivity listener unchecks the other. The
   * question icon opens the dialog. Only the submit button breaks out of the switch into the
   * recharge path below.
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
    case R.id.iv_question: 
      showQuestionDialog();
      return;
    case R.id.bt_wallet_submit_bt:
      break;
    }
    // If no preset is selected, the trimmed typed text is used. For example, " 200 " becomes
    // "200", and a field of only spaces becomes "" and gets the empty-amount toast.
    String money;
    if (!WalleteAmountSelectTextViewNoAct.isSlected) {
      money = this.moneyEdit.getText().toString().trim();
    } else {
      money = String.valueOf(WalleteAmountSelectTextViewNoAct.currentMoney);
    }
    if (money.isEmpty())
    {
      ToastUtils.show("请输入要充值的金额", getActivity());
      return;
    }
    // Accepted range is greater than 0 and at most 50000. Text that is not a number is rejected
    // first.
    try
    {
      // The parsed value is discarded; this parse only catches text such as "12a". After it
      // passes, "0" fails the next check, "50000" is accepted and "50000.5" fails the upper bound.
      Double.parseDouble(money);
    }
    catch (NumberFormatException e)
    {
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
    // Pay type 3 goes with wechatCheck and 1 with zhifubaoCheck. If neither box is checked, no pay
    // type is set here before requestPay.
    if (this.wechatCheck.isChecked()) {
      this.presenter.setPayType(3);
    } else if (this.zhifubaoCheck.isChecked()) {
      this.presenter.setPayType(1);
    }
    // This screen passes "2" as the second argument, while PersonalWalletFragment passes "1".
    this.presenter.requestPay(money, "2");
  }
  
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initPresenter();
  }
  
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // The layout is inflated without a parent, and the cast requires its root to be a
    // RelativeLayout.
    this.rootView = ((RelativeLayout)inflater.inflate(R.layout.fragment_wallet_company, null));
    bindViews();
    registerPayReceiver();
    return this.rootView;
  }
  
  /**
   * Pairs with the single registration made in onCreateView, so broadcasts are handled until the
   * fragment itself is destroyed.
   */
  public void onDestroy()
  {
    super.onDestroy();
    getActivity().unregisterReceiver(this.payReceiver);
  }
  
  /**
   * Returns false so the touch still reaches the EditText's own handling for focus and cursor.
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
   * The null check comes first, so isKeyboardShowing is only read once a controller has been
   * built.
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
   * The status is stored before updateSubmitState reads it. The amount is turned into text by
   * string concatenation. showAmountSelector runs on every call but adds the fragment only once.
   */
  public void showBalance(CompanyBalanceEntity entity)
  {
    this.cardStatus = entity.getCardstatus();
    this.balanceText.setText("" + entity.getEntamount());
    this.companyNameText.setText(entity.getEntname());
    updateSubmitState();
    showAmountSelector();
  }
  
  /**
   * Passed to the controller so that key actions trigger nothing in this fragment.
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
     * Handles two actions. For the first, success means payState is 1; a missing extra reads 0 and
     * is ignored. For the second, success means recharge_status is 0, so an intent without that
     * extra also counts as success. On success the toast shows and the field is cleared, which
     * resets its size and hides otherPayText through the text watcher.
     */
    public void onReceive(Context context, Intent intent)
    {
      if ("com.zhifubao.pay.wallet".equals(intent.getAction()))
      {
        if (intent.getIntExtra("payState", 0) == 1)
        {
          ToastUtils.show("充值成功", CompanyWalletFragment.this.getActivity());
          CompanyWalletFragment.this.moneyEdit.setText("");
        }
      }
      else if (("com.chemtech.salletSave".equals(intent.getAction())) && (intent.getIntExtra("recharge_status", 0) == 0))
      {
        ToastUtils.show("充值成功", CompanyWalletFragment.this.getActivity());
        CompanyWalletFragment.this.moneyEdit.setText("");
      }
    }
  }

/**
 * Does nothing here; this screen updates its balance through showBalance.
 */
@Override
public void onBalanceLoaded(CompanyBalanceEntity companyBalanceEntity) {

}

/**
 * The message is ignored and nothing is shown.
 */
@Override
public void showMessage(String msg) {

}
}

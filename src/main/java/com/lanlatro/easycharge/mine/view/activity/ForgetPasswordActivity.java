/*
 * Runs a password reset screen: the user enters a phone number, requests an SMS verification code,
 * then enters that code and a new password and submits them through PasswordResetPresenter.
 * onCreate reads the mode extra, then builds the views, then fills data and registers the SMS
 * receiver, then wires the click listeners, in that order, because each step uses fields set by
 * the one before. Text watchers on the three inputs recompute whether the code and submit buttons
 * are active. A 60-second ResendTimer locks the code button after a code is sent. The number
 * captured when a code is requested is compared again at submit time, and an incoming SMS code is
 * written straight into the code field.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.ResetPassEntry;
import com.lanlatro.easycharge.mine.entity.VerificationInfo;
import com.lanlatro.easycharge.presenter.PasswordResetPresenter;
import com.lanlatro.easycharge.view.PasswordResetView;
import com.lanlatro.easycharge.receiver.SMSBroadcastReceiver;
import com.lanlatro.easycharge.ui.view.UserDefineEditText;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.ToastUtils;

public class ForgetPasswordActivity extends BaseListActivity<PasswordResetPresenter>implements View.OnTouchListener,
        PasswordResetView {
    private UserDefineEditText accountEdit;
    private UserDefineEditText newPassEdit;
    private Button sendCodeButton;
    private UserDefineEditText codeEdit;
    private PasswordResetPresenter resetPresenter;
    private ResendTimer resendTimer;
    /**
     * Set only through setSubmitEnabled and cleared on every code request; canSubmit refuses to
     * proceed while it is false.
     */
    private boolean codeSent = false;
    /**
     * True while ResendTimer counts down; it keeps updateSendCodeButton from re-enabling the code
     * button mid-countdown and gates ResendTimer.onFinish.
     */
    private boolean timerRunning = false;
    /**
     * Set to "2" or "3" in initData2 from forgetKey, and parsed to an int in sendVerifyCode.
     */
    private String resetType;
    private TextView contextText;
    private ScrollView scrollView;
    /**
     * Registered in initData2 and unregistered in onDestroy.
     */
    private SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();
    /**
     * 延迟300毫秒后将滚动视图滚动到底部
     */
    private void scrollToBottom() {
        // The 300 ms delay lets the keyboard open and the layout resize before scrolling; scrollTo
        // with the view's own height is clamped by ScrollView to the furthest valid position.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,scrollView.getHeight());
            }
        }, 300);
    }
    /**
     * 供scrollToBottom投递延迟任务
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * 更新获取验证码按钮
     */
    private void updateSendCodeButton() {
        // Spaces are stripped before counting, so a formatted "123 4567 8901" counts as 11 digits;
        // any other length, or a running countdown, greys the button out.
        if (accountEdit.getText().toString().replace(" ", "").length() != 11 || timerRunning) {
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_gray);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.common_text_gray));
        } else {
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_red);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.common_color_login));
        }
    }

    @Override
    public void setCodeButtonEnabled(boolean enabled) {
        // Toggles only whether the account field is editable; the code button is not touched.
        accountEdit.setEnable(enabled);
    }

    @Override
    public void setSubmitEnabled(boolean sent) {
        // With true, starts the 60-second countdown and greys the code button; with false,
        // re-enables the code button for another request. Starting needs resendTimer, which
        // initListeners creates.
        codeSent = sent;
        if (codeSent) {
            resendTimer.start();
            timerRunning = true;
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_gray);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.common_text_gray));
        }else {
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_red);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.common_color_login));
        }
    }

    private void sendVerifyCode(String phoneNum, String resetType) {
        // resetType is set in both branches of initData2, so by the time a click reaches here it
        // holds "2" or "3" and Integer.valueOf parses it.
        resetPresenter.requestVerificationCode(new VerificationInfo(phoneNum, Integer.valueOf(resetType)));
    }

    /**
     * The list hooks inherited from BaseListActivity do nothing here, and createListAdapter
     * returns null, because this screen loads no list data.
     */
    @Override
    protected void onRetryLoad() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Makes onFinish repeatable: onStop calls it directly after cancel, and once
            // timerRunning is false a later call changes nothing.
            if (timerRunning) {
                sendCodeButton.setText("重新获取");
                timerRunning = false;
                sendCodeButton.setClickable(true);
                sendCodeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_red);
                sendCodeButton.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.common_color_login));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 59,400 ms left shows "59秒后重新发送".
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
    private TextView pwdLabel;
    private TextView verifyCodeLabel;
    private TextView accountLabel;
    /**
     * Must run after forgetKey is read, since contextText shows it, and before initData2 and
     * initListeners, which use the fields assigned here.
     */
    private void initViews() {
        pwdLabel = (TextView)findView(R.id.tv_pwd);
        verifyCodeLabel = (TextView)findView(R.id.tv_verify_code);
        accountLabel = (TextView)findView(R.id.tv_account);
        submitButton = (Button) findView(R.id.btn_forget_next);
        contextText = (TextView) findView(R.id.tv_context);
        scrollView = (ScrollView) findView(R.id.sl_center);
        sendCodeButton = (Button) findView(R.id.tv_forget_vericode);
        accountEdit = (UserDefineEditText) findView(R.id.et_forget_account);
        codeEdit = (UserDefineEditText) findView(R.id.et_forget_vericode);
        newPassEdit = (UserDefineEditText) findView(R.id.et_reset_pass);
        // The password starts masked, matching pwdVisible's initial true.
        newPassEdit.getmEdiText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        //设置输入框提示
        newPassEdit.setHint("新密码由6-12位数字或密码组成");
        contextText.setText(forgetKey);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every account edit refreshes both the code button and the submit button; the
                // label shows only while the field holds non-blank text.
                updateSendCodeButton();
                onCodeSent();
                if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                    accountLabel.setVisibility(View.INVISIBLE);
                } else {
                    accountLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        accountEdit.setHint("手机号码");
        // Thirteen characters leave room for the 11 digits plus two spaces, which getPhoneNumber
        // strips.
        accountEdit.setMaxLength(13);
        accountEdit.setPhoneFormat();
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // This also fires when the SMS receiver fills the field, so an autofilled code
                // re-evaluates the submit button.
                onCodeSent();
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    verifyCodeLabel.setVisibility(View.INVISIBLE);
                } else {
                    verifyCodeLabel.setVisibility(View.VISIBLE);
                }
            }
        });
        codeEdit.setHint("验证码");
        codeEdit.setMaxLength(6);
        codeEdit.getmEdiText().setInputType(InputType.TYPE_CLASS_NUMBER);
        showPwdIcon = (ImageView) findView(R.id.iv_show_pwd);
        newPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPassEdit.getText().toString().trim().isEmpty()) {
                    showPwdIcon.setVisibility(View.INVISIBLE);
                    pwdLabel.setVisibility(View.INVISIBLE);
                } else {
                    showPwdIcon.setVisibility(View.VISIBLE);
                    pwdLabel.setVisibility(View.VISIBLE);
                }
                onCodeSent();
            }
        });
        // Touching the password field scrolls the form to its bottom through onTouch.
        newPassEdit.getmEdiText().setOnTouchListener(this);
        EditText editText = accountEdit.getmEdiText();
        editText.setFocusable(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
        editText.setInputType(EditorInfo.TYPE_CLASS_PHONE| InputType.TYPE_CLASS_TEXT);
        // Set after the input type because setInputType replaces the key listener; in this order
        // the digits-only listener stays in effect.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        newPassEdit.setMaxLength(20);
    }

    private void initData2() {
        setTitleBarMode(65537, "", null, 0, 0);
        // Listens for incoming SMS broadcasts, with the highest priority so this receiver is
        // ordered early.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        // A number passed under the "phoneNum" extra prefills the account field, and the cursor is
        // moved to its end.
        String phoneNum = getIntent().getStringExtra("phoneNum");
        if(!TextUtils.isEmpty(phoneNum)){
            phoneNum = phoneNum.replaceAll("", "");
            accountEdit.setText(phoneNum);
            accountEdit.setCToEnd();
        }
        // In "修改密码" mode the number comes from stored preferences and is locked, focus moves to
        // the code field, and resetType is "2". Any number from the intent above is overwritten.
        // Every other mode uses "3".
        if (TextUtils.equals(forgetKey, "修改密码")) {
            AppPreferences pref = new AppPreferences(this);
            accountEdit.setText(pref.getUserNumberPhone());
            accountEdit.setEnable(false);
            accountEdit.setFocusable(false);
            codeEdit.setFocusable(true);
            codeEdit.requestFocus();
            resetType = "2";
        } else{
            resetType = "3";
        }
        // This must stay paired with unregisterReceiver in onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        registerReceiver(smsReceiver, intentFilter);
        smsReceiver.setListener(new SMSBroadcastReceiver.SmsCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                // setText triggers codeEdit's watcher, so the submit state refreshes.
                codeEdit.setText(code);
            }
        });
    }

    private void initListeners() {
        // 60,000 ms in 1,000 ms ticks gives a 60-second countdown. setSubmitEnabled, onBackPressed
        // and onStop all depend on this field existing.
        resendTimer = new ResendTimer(60000, 1000);
        // 获取验证码
        sendCodeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Clears codeSent and records the number the code is requested for; canSubmit
                // later compares against it. An invalid number shows a toast and returns before
                // any request. A valid one makes the button unclickable at once to stop repeat
                // taps until setSubmitEnabled decides.
                codeSent = false;
                phoneNum = getPhoneNumber();
                if (!AmountUtils.isPhoneNumber(phoneNum)) {
                    ToastUtils.showToast(Html.fromHtml("<font color='red'>请输入正确的手机号 </font>")
                            .toString(), ForgetPasswordActivity.this);
                    return;
                }
                sendVerifyCode(phoneNum, resetType);
                sendCodeButton.setClickable(false);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSubmit()) {
                    submitReset();
                }

            }
        });
        // Submit stays unclickable until onCodeSent finds all three fields acceptable.
        submitButton.setClickable(false);
        showPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pwdVisible is true while the text is masked. A tap unmasks or masks the text and
                // flips the flag. The selection is then set to the trimmed length to put the
                // cursor back at the end.
                if (pwdVisible) {
                    // 显示密码
                    newPassEdit.getmEdiText().setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    String pwd = newPassEdit.getmEdiText().getText().toString()
                            .trim();
                    newPassEdit.getmEdiText().setSelection(pwd.length());
                    showPwdIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.login_pic_passshow));
                    pwdVisible = false;
                } else {
                    // 隐藏密码
                    newPassEdit.getmEdiText().setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    String pwd = newPassEdit.getmEdiText().getText().toString()
                            .trim();
                    newPassEdit.getmEdiText().setSelection(pwd.length());
                    showPwdIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.login_pic_passunshow));
                    pwdVisible = true;
                }
            }
        });
    }

    @Override
    public void initWidgets() {
        // The presenter gets this activity for both arguments.
        resetPresenter = new PasswordResetPresenter(this, this);
    }

    private ImageView showPwdIcon;


    @Override
    public void onCodeSent() {
        // Called from all three text watchers. Submit is enabled only when the number and code are
        // non-blank and the password is valid; a password such as "abc12", with 5 characters,
        // keeps it disabled.
        if (getPhoneNumber().trim().isEmpty()
                || codeEdit.getText().toString().trim().isEmpty()
                || isPasswordInvalid()) {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.shape);
        } else {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.common_btn_selector);
        }
    }

    public String getPhoneNumber() {
        return accountEdit.getText().toString().replace(" ", "");
    }

    protected boolean isPasswordInvalid() {
        // An empty password, or one under 6 characters after trimming, is invalid; "  abc123 "
        // trims to 6 and passes. No upper limit is checked here; maxLength 20 caps the input.
        String password = newPassEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            return true;
        }
        if (password.trim().length() < 6) {
            return true;
        }
        return false;
    }

    public boolean canSubmit() {
        // Checks run in order, and the first failure shows a toast and returns false.
        if (!codeSent) {
            ToastUtils.showToast("尚未获取验证码", this);
            return false;
        }
        if (TextUtils.isEmpty(getPhoneNumber())) {
            ToastUtils.showToast("手机号不能为空", this);
            return false;
        }
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtils.showToast("验证码不能为空", this);
            return false;
        }
        // If a code was requested for one number and the field was then edited to another, submit
        // is blocked until a new code is requested.
        if (!phoneNum.equals(getPhoneNumber())) {
            ToastUtils.showToast( "手机号更换，请稍后重新获取验证码", this);
            return false;
        }
        if(newPassEdit.getText().toString().trim().length() < 6){
            ToastUtils.showToast( "由6-20位的数字和字母组成", this);
        }
        return true;
    }

    protected void submitReset() {
        // The entry carries the space-stripped number, the untrimmed password and the code text;
        // onPasswordReset closes the screen.
        String account = getPhoneNumber();
        String mVerifyCode = codeEdit.getText().toString();
        ResetPassEntry entry = new ResetPassEntry(account, newPassEdit.getText().toString(),mVerifyCode);
        resetPresenter.resetPassword(entry);
    }
    @Override
    public void onBackPressed() {
        // Cancelled before leaving, so no tick updates the button after the screen closes.
        resendTimer.cancel();
        super.onBackPressed();
    }

    public static final String PHONE_NUM_EXTRA="phonenum";
    /**
     * Intent key for the mode string read in onCreate and shown in contextText.
     */
    public static final String FORGET_KEY_EXTRA="FORGETKEY";
    private String forgetKey;
    private boolean pwdVisible = true;
    /**
     * The number captured at the last code request, compared in canSubmit.
     */
    private String phoneNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        // Read before initViews, which displays it, and before initData2, which chooses resetType
        // from it.
        forgetKey = getIntent().getStringExtra(FORGET_KEY_EXTRA);
        initViews();
        initData2();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initData2.
        unregisterReceiver(smsReceiver);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels the countdown and calls onFinish directly. If a countdown was running,
        // this restores "重新获取" and re-enables the code button, so the user finds a usable button
        // on return.
        resendTimer.cancel();
        resendTimer.onFinish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /**
         * 触摸密码输入框时滚动到底部
         */
        scrollToBottom();
        // Returning false leaves the touch unconsumed, so the EditText still handles it and takes
        // focus.
        return false;
    }

    @Override
    public void onPasswordReset() {
        // Closes the screen once the reset is reported done.
        finish();
    }

}

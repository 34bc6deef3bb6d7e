/*
 * Collects a phone number, SMS verification code and password to register an account, handing the
 * remaining steps to RegisterPresenter. onCreate inflates the layout and binds every view and
 * listener in onRetryLoad. It then registers an SMS receiver that fills the code field and a
 * receiver that finishes the screen on the action "com.yiche.finish.RegisterActivity". The
 * activity is the single TextWatcher and focus listener for all three inputs, so each edit reruns
 * the submit-button check and the clear-icon update for the focused field. UserInfoView callbacks
 * let the code button's text, style and clickability be set from outside, and expose the entered
 * values through getPhone, getVerifyCode and getPassword.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.presenter.RegisterPresenter;
import com.lanlatro.easycharge.view.UserInfoView;
import com.lanlatro.easycharge.receiver.SMSBroadcastReceiver;
import com.lanlatro.easycharge.ui.view.ClearEditText;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.KeyboardUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import java.util.List;

/**
 * Implements the click, text, focus and touch listener interfaces itself, so one onClick,
 * afterTextChanged and onFocusChange body serves every registered view, switching on view id where
 * it matters.
 */
public class RegisterTeleActivity extends BaseListActivity<RegisterPresenter> implements
		View.OnClickListener, TextWatcher, View.OnFocusChangeListener, UserInfoView,View.OnTouchListener {
	/**
	 * Created with the activity so the same instance gets its listener in onRetryLoad, is
	 * registered in onCreate and is unregistered in onDestroy.
	 */
	private SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();
	private EditText codeInput, passwordInput;
	private ClearEditText phoneInput;
	private TextView accountLabel, codeLabel, loginText, passwordLabel;
	private ImageView clearPhoneIcon, clearCodeIcon, clearPasswordIcon, showPwdIcon;
	private Button codeButton;
	private TextView agreementText;

	private RegisterPresenter registerPresenter;

	private FinishReceiver finishReceiver;

	private boolean fromPush;
	/**
	 * Starts true, so the first tap on the eye icon switches the field to masked input and sets
	 * this to false; each later tap flips it back.
	 */
	private boolean pwdVisible = true;

    private ScrollView scrollView;

	/**
	 * Never handles messages; it exists only to post the delayed scroll in hideActionBarViews on
	 * the thread that created the activity.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Keeps the submit button's enabled state and background in step with the inputs. Example:
	 * phone "13800138000", code "1234" and password "abc12" (5 characters) leave the button
	 * disabled, and one more password character enables it. The password length counts spaces,
	 * unlike the trimmed checks in onClick.
	 */
	private void initActionBarViews() {
		// 手机号、验证码不为空且密码长度达到6时才可提交
		if (passwordInput.getText().toString().length() >= 6 &&
				!phoneInput.getText().toString().trim().isEmpty() &&
				!codeInput.getText().toString().isEmpty()) {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.common_btn_selector);
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.shape);
		}

	}


	/**
	 * Runs from onTouch on the password field and, 300 ms later, scrolls the ScrollView to y =
	 * 1000. ScrollView clamps that value to its maximum scroll, so a shorter scroll range simply
	 * ends at its bottom.
	 */
	private void hideActionBarViews() {

        //设置scrollview滚动到最底端
        messageHandler.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 1000);
            }
        }, 300);

	}

	/**
	 * Enables the code button only when the phone text has exactly 11 characters once spaces are
	 * removed: "138 0013 8000" qualifies, while "1380013800" (10) leaves the button grey and
	 * unclickable.
	 */
	private void initActionBar() {
		if (phoneInput.getText().toString().replace(" ", "").length() != 11) {
			codeButton.setClickable(false);
			codeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_gray);
			codeButton.setTextColor(ContextCompat.getColor(this, R.color.common_text_gray));
		} else {
			codeButton.setClickable(true);
			codeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_red);
			codeButton.setTextColor(ContextCompat.getColor(this, R.color.common_color_login));
		}
	}

	/**
	 * Only the focused field's clear icon and floating label are updated. Phone and code text are
	 * trimmed before the empty check but password text is not, so a password of spaces still shows
	 * its icons. Labels become INVISIBLE rather than GONE, so the layout keeps their space.
	 */
	private void updateClearIcons() {
		if (phoneInput.isFocused()) {
			if (phoneInput.getText().toString().trim().isEmpty()) {
				clearPhoneIcon.setVisibility(View.GONE);
				accountLabel.setVisibility(View.INVISIBLE);
			} else {
				clearPhoneIcon.setVisibility(View.VISIBLE);
				accountLabel.setVisibility(View.VISIBLE);
			}
		}
		if (codeInput.isFocused()) {
			if (codeInput.getText().toString().trim().isEmpty()) {
				clearCodeIcon.setVisibility(View.GONE);
				codeLabel.setVisibility(View.INVISIBLE);
			} else {
				clearCodeIcon.setVisibility(View.VISIBLE);
				codeLabel.setVisibility(View.VISIBLE);
			}
		}
		if (passwordInput.isFocused()) {
			if (passwordInput.getText().toString().isEmpty()) {
				clearPasswordIcon.setVisibility(View.GONE);
				showPwdIcon.setVisibility(View.GONE);
				passwordLabel.setVisibility(View.INVISIBLE);
			} else {
				clearPasswordIcon.setVisibility(View.VISIBLE);
				showPwdIcon.setVisibility(View.VISIBLE);
				passwordLabel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPhoneChanged() {
		// Interface callback that re-evaluates the submit button against the current inputs.
		initActionBarViews();
	}

	@Override
	public void onCodeStateChanged() {
		// Interface callback that restyles the code button from the phone length, replacing
		// whatever style was set before.
		initActionBar();
	}

	@Override
	public String getVerifyCode() {
		return codeInput.getText().toString();
	}

	@Override
	public void onRegisterSuccess() {
		// Only records the logged-in state; this method does not close the screen.
		AppManager.getInstance().application.markLoggedIn();
	}

	@Override
	public void initWidgets() {
		registerPresenter = new RegisterPresenter(this, this);
	}

	/**
	 * Called once from onCreate after setContentView, because every lookup needs that layout. The
	 * phone field requests focus before its focus listener is attached, so that first focus change
	 * does not reach onFocusChange.
	 */
	@Override
	public void onRetryLoad() {
	    //设置scrollview的布局
        scrollView = (ScrollView) findView(R.id.sl_center);
		accountLabel = (TextView) findView(R.id.tv_account);
		codeLabel = (TextView) findView(R.id.tv_verify_code);
		passwordLabel = (TextView) findView(R.id.tv_pwd);
		showPwdIcon = (ImageView) findView(R.id.iv_show_pwd);
		codeButton = (Button) findView(R.id.btn_register_code);
		loginText = (TextView) findView(R.id.tv_register_login);
		loginText.setOnClickListener(this);
		showPwdIcon.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		codeButton.setText("获取验证码");
		codeInput = (EditText) findView(R.id.et_register_code);
		submitButton = (Button) findView(R.id.btn_next);
		submitButton.setOnClickListener(this);
		passwordInput = (EditText) findView(R.id.et_register_password);
		phoneInput = (ClearEditText) findView(R.id.et_register_phone);

		clearPhoneIcon = (ImageView) findView(R.id.iv_tele_clear);
		clearCodeIcon = (ImageView) findView(R.id.iv_code_clear);
		clearPasswordIcon = (ImageView) findView(R.id.iv_password_clear);
		agreementText = (TextView) findView(R.id.tv_register_pro);
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementText.getPaint().setAntiAlias(true);
		agreementText.setOnClickListener(this);

		clearCodeIcon.setOnClickListener(this);
		clearPhoneIcon.setOnClickListener(this);
		clearPasswordIcon.setOnClickListener(this);
		codeInput.addTextChangedListener(this);
		codeInput.setOnClickListener(this);
		codeInput.setOnFocusChangeListener(this);
		phoneInput.addTextChangedListener(this);
		phoneInput.setOnClickListener(this);
		phoneInput.requestFocus();
		phoneInput.setOnFocusChangeListener(this);
		passwordInput.addTextChangedListener(this);
		passwordInput.setOnClickListener(this);
		passwordInput.setOnFocusChangeListener(this);
		passwordInput.setOnTouchListener(this);
		// Filling the code field from an SMS fires afterTextChanged, so the submit button is
		// re-evaluated as if the user had typed the code.
		smsReceiver.setListener(new SMSBroadcastReceiver.SmsCodeListener() {

			@Override
			public void onCodeReceived(String code) {
				codeInput.setText(code);

			}
		});
	}

	@Override
	public void onData(List obj) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * All three inputs share this watcher, so the submit check and icon update run after every
	 * edit, including setText calls from the clear icons and the SMS listener.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		initActionBarViews();
		updateClearIcons();
	}

	@Override
	public void onError(int eventCode) {
		handler.sendEmptyMessage(eventCode);
	}

	/**
	 * Only changes appearance; whether the button accepts taps is set separately through
	 * setCodeClickable.
	 */
	@Override
	public void setCodeButtonStyle(boolean clickable) {
		if (clickable) {
			codeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_red);
			codeButton.setTextColor(getResources().getColor(R.color.common_color_login));
		} else {
			codeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_gray);
			codeButton.setTextColor(getResources().getColor(R.color.common_text_gray));
		}
	}

	/**
	 * The exit animation depends on fromPush, which onCreate reads from the "PUSH" extra; this
	 * also applies when FinishReceiver or the back button closes the screen.
	 */
	@Override
	public void finish() {
		super.finish();
		if (fromPush) overridePendingTransition(0, R.anim.login_exit);
		else overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	protected void onRefreshData() {

	}

	@Override
	protected void onLoadMoreData() {

	}

	@Override
	public String getPassword() {
		return passwordInput.getText().toString();
	}

	@Override
	public String getPhone() {
		// Returns the text as typed, spaces included.
		return phoneInput.getText().toString();
	}

	@Override
	public void setCodeClickable(boolean clickable) {
		codeButton.setClickable(clickable);
	}

	@Override
	public void setPhoneFocusable(boolean focusable) {
		phoneInput.setFocusable(focusable);
	}

	@Override
	public void setCodeButtonText(String text) {
		codeButton.setText(text);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_register_login:
					Intent intent = new Intent(RegisterTeleActivity.this,LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.none_move);
				break;
			// The button is greyed immediately on tap; later styling arrives through
			// setCodeButtonStyle, setCodeClickable and onCodeStateChanged.
			case R.id.btn_register_code:
				codeButton.setBackgroundResource(R.drawable.common_btn_selector_stroke_gray);
				codeButton.setTextColor(ContextCompat.getColor(this, R.color.common_text_gray));
				registerPresenter.onGetCodeClick();
				break;
			case R.id.btn_next:
				// Checks run in the order phone, code, password, and only the first empty one is
				// reported; the presenter is called only when all three are non-blank.
				if (TextUtils.isEmpty(phoneInput.getText().toString().trim().replace(" " , ""))){
					ToastUtils.showToast("请输入手机号");
				}else if (TextUtils.isEmpty(codeInput.getText().toString().trim())){
					ToastUtils.showToast("请输入验证码");
				}else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())){
					ToastUtils.showToast("请输入密码");
				}else {
					registerPresenter.onRegisterClick();
				}
				break;
			case R.id.tv_register_pro:
				Bundle bundle = new Bundle();
				bundle.putString("title", "用户协议");
				// The agreement page address is the server base URL joined with the release path
				// stored as a string resource.
				bundle.putString("url", ServerConfig.baseUrl + "/" + getResources().getString(R.string.h5_user_agreement_release));
				ActivityUtils
						.startActivity(RegisterTeleActivity.this, AgreeMentActivity.class, bundle);
				break;
			case R.id.iv_code_clear:
				codeInput.setText("");
				break;
			case R.id.iv_password_clear:
				passwordInput.setText("");
				break;
			case R.id.iv_show_pwd:
				// Each tap swaps between masked and visible password input and the matching icon;
				// the cursor is then placed at the length of the trimmed text.
				if (pwdVisible) {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					String pwd = passwordInput.getText().toString().trim();
					passwordInput.setSelection(pwd.length());
					showPwdIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.login_pic_passunshow));
					pwdVisible = false;
				} else {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					String pwd = passwordInput.getText().toString().trim();
					passwordInput.setSelection(pwd.length());
					showPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_pic_passshow));
					pwdVisible = true;
				}
				break;
			case R.id.iv_actionbar_back_left:
				// The keyboard is hidden through phoneInput first, then again through whichever
				// input holds focus, before the screen closes.
				int ei = getCurrentFocus().getId();
				KeyboardUtils.hideKeyboard(phoneInput, this);
				if (ei == R.id.et_register_phone) {
					KeyboardUtils.hideKeyboard(phoneInput, this);
				} else if (ei == R.id.et_register_code) {
					KeyboardUtils.hideKeyboard(codeInput, this);
				} else if (ei == R.id.et_register_password) {
					KeyboardUtils.hideKeyboard(passwordInput, this);
				}
				finish();
				break;
			case R.id.iv_tele_clear:
				phoneInput.setText("");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_tele);
		onRetryLoad();
		// Both receivers are unregistered in onDestroy; registering another here needs a matching
		// unregister. The SMS receiver listens for incoming messages, the other for LoginActivity's
		// finish broadcast.
		IntentFilter intentFilter = new IntentFilter("com.yiche.finish.RegisterActivity");
		finishReceiver = new FinishReceiver();
		registerReceiver(finishReceiver, intentFilter);
		registerReceiver(smsReceiver, new IntentFilter(SMSBroadcastReceiver.smsReceivedAction));
		// Read after the receivers are registered and before the title bar is set; the title bar
		// shows a close icon only when this extra is true.
		fromPush = getIntent().getBooleanExtra("PUSH", false);
		if (fromPush) {
			setTitleBarNoLine(65537, null, null, R.drawable.close, 0);
		} else {
			setTitleBarNoLine(65537, null, null, 0, 0);
		}
	}

	@Override
	protected MessageHandler createListAdapter() {
		return null;
	}

	@Override
	protected boolean isTransitionEnabled() {
		return false;
	}

	@Override
	protected TransitionType getTransitionType() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
		unregisterReceiver(finishReceiver);
		registerPresenter.stop();
	}

	/**
	 * Non-static so it can finish this activity instance when the finish broadcast arrives.
	 */
	public class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	/**
	 * When an input gains focus, the clear icons of the other two inputs are hidden and its own is
	 * shown only if it has text; losing focus changes nothing.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
			case R.id.et_register_phone:
				if (hasFocus) {
					if (clearCodeIcon.getVisibility() == View.VISIBLE) {
						clearCodeIcon.setVisibility(View.GONE);
					}
					if (clearPasswordIcon.getVisibility() == View.VISIBLE) {
						clearPasswordIcon.setVisibility(View.GONE);
					}
					if (!phoneInput.getText().toString().trim().isEmpty()) {
						clearPhoneIcon.setVisibility(View.VISIBLE);
					} else {
						clearPhoneIcon.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.et_register_code:
				if (hasFocus) {
					if (clearPhoneIcon.getVisibility() == View.VISIBLE) {
						clearPhoneIcon.setVisibility(View.GONE);
					}
					if (clearPasswordIcon.getVisibility() == View.VISIBLE) {
						clearPasswordIcon.setVisibility(View.GONE);
					}
					if (!codeInput.getText().toString().trim().isEmpty()) {
						clearCodeIcon.setVisibility(View.VISIBLE);
					} else {
						clearCodeIcon.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.et_register_password:
				if (hasFocus) {
					if (clearPhoneIcon.getVisibility() == View.VISIBLE) {
						clearPhoneIcon.setVisibility(View.GONE);
					}
					if (clearCodeIcon.getVisibility() == View.VISIBLE) {
						clearCodeIcon.setVisibility(View.GONE);
					}
					if (!passwordInput.getText().toString().isEmpty()) {
						clearPasswordIcon.setVisibility(View.VISIBLE);
					} else {
						clearPasswordIcon.setVisibility(View.GONE);
					}
					// Each time the password field gains focus its text is cleared. The resulting
					// afterTextChanged hides the password clear icon, eye icon and label and
					// disables the submit button, replacing the visibility chosen just above.
					passwordInput.setText("");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		hideActionBarViews();
		// Returns false so the touch still reaches the field's normal handling, such as taking
		// focus and placing the cursor.
		return false;
	}
}

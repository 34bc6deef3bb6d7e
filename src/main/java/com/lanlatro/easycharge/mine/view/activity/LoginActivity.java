/*
 * Runs the login form: account and password fields with per-field clear icons, a password
 * show/hide toggle, and a login button enabled only while both fields are non-blank. On click it
 * picks a device identifier (ANDROID_ID, else SIM serial, else "no_id") and passes it to the
 * presenter, while getAccount and getPassword expose the trimmed field text. onLoginSuccess,
 * onLoginError and onLogout update the application's logged-in state and send broadcasts. A
 * connectivity receiver registered in onCreate and unregistered in onDestroy toggles a
 * disconnected banner. onCreate builds accountStore, then initActionBar, then onRetryLoad, so each
 * step finds what the previous one created.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;
import com.lanlatro.easycharge.ui.view.ClearEditText;
import com.lanlatro.easycharge.presenter.LoginPresenter;
import com.lanlatro.easycharge.view.FeedbackView;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.KeyboardUtils;
import com.lanlatro.easycharge.util.PreferenceUtils;

import java.util.List;

/**
 * 登录界面
 */
@SuppressLint("ResourceAsColor")
public class LoginActivity extends BaseListActivity<LoginPresenter> implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, FeedbackView, View.OnTouchListener {

    /**
     * 登录页面的输入账户编辑框
     */
    private ClearEditText accountEdit;
    private EditText passwordEdit;;

    private TextView forgetPasswordText, registerText, accountHintText, passwordHintText;
    private ImageView clearAccountIcon, clearPasswordIcon, showPasswordIcon;
    /**
     * Tracks the show-password toggle; onClick flips it together with the input type and icon.
     */
    private boolean passwordVisible = false;
    public static final String PHONE_NUM_EXTRA = "phoneNum";
    public static final String PUSH_EXTRA = "PUSH";
    /**
     * Read from the PUSH_EXTRA intent extra in onCreate; it picks the title bar's close icon and
     * the exit animation in finish.
     */
    private boolean fromPush;
    private LoginPresenter loginPresenter;
    private RelativeLayout disconnectLayout, addressLayout, portLayout;
    private NetworkReceiver networkReceiver;
    private ScrollView scrollView;
    /** 地址输入编辑框and 端口输入编辑框 */
    private EditText addressEdit, portEdit;
    private ImageView clearAddressIcon, clearPortIcon;
    /**
     * Created in onCreate before initActionBar, which reads the stored account number from it.
     */
    private AppPreferences accountStore;


    /**
     * Called from onTouch on the password field; posting 300 ms later lets the touch be processed
     * before scrolling. ScrollView clamps scrollTo, so asking for its own height scrolls as far
     * down as the content allows.
     */
    private void initActionBarViews() {

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        }, 300);

    }

    /**
     * Updates only the clear icon of the focused field: shown when its trimmed text is non-empty,
     * so a field holding just "  " keeps the icon hidden.
     */
    private void hideActionBarViews() {
        if (accountEdit.isFocused()) {
            if (accountEdit.getText().toString().trim().isEmpty()) {

                clearAccountIcon.setVisibility(View.GONE);
            } else {
                clearAccountIcon.setVisibility(View.VISIBLE);
            }
        }

        if (passwordEdit.isFocused()) {
            if (passwordEdit.getText().toString().trim().isEmpty()) {
                clearPasswordIcon.setVisibility(View.GONE);
            } else {
                clearPasswordIcon.setVisibility(View.VISIBLE);
            }
        }
       if(addressEdit.isFocused()){
           if (addressEdit.getText().toString().trim().isEmpty()) {
               clearAddressIcon.setVisibility(View.GONE);
           } else {
               clearAddressIcon.setVisibility(View.VISIBLE);
           }
       }
       if(portEdit.isFocused()){
           if (portEdit.getText().toString().trim().isEmpty()) {
               clearPortIcon.setVisibility(View.GONE);
           } else {
               clearPortIcon.setVisibility(View.VISIBLE);
           }
       }

    }

    private void initActionBar() {
        passwordHintText = (TextView) findView(R.id.tv_pwd);
        accountHintText = (TextView) findView(R.id.tv_account);
        accountEdit = (ClearEditText) findView(R.id.et_login_account);
        passwordEdit = (EditText) findView(R.id.et_login_password);

        /* BEGIN: 自动填写账户  */
        String account = accountStore.getUserNumberPhone();;
        // Only an exact empty string requests focus; any other stored value, null included, is
        // written into the field.
        if (TextUtils.equals(account, "")) {
            accountEdit.requestFocus();
        } else {
            accountEdit.setText(account);
        }
        /* END: 自动填写账户  */

        // 初始化相关TextView的EditView
        accountEdit.setOnFocusChangeListener(this);
        // The text watchers are attached below, after autofill, so the prefilled account does not
        // trigger afterTextChanged or updateLoginButton at start-up.
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnTouchListener(this);
        //初始化ImageView
        clearAccountIcon = (ImageView) findView(R.id.iv_login_clear);
        clearPasswordIcon = (ImageView) findView(R.id.iv_password_clear);
        // submitButton is an inherited field; it starts with the enabled-style background until
        // the first text change runs updateLoginButton.
        submitButton = (Button) findView(R.id.btn_login);
        submitButton.setBackgroundResource(R.drawable.common_btn_selector);
        forgetPasswordText = (TextView) findView(R.id.tv_forget_password);
        //注册按钮
        registerText = (TextView) findView(R.id.tv_register);
        showPasswordIcon = (ImageView) findView(R.id.iv_showpass);
        showPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_pic_passunshow));

        //设置监听事件
        clearAccountIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

        accountEdit.addTextChangedListener(this);
        // The password field has its own watcher: besides the shared button and icon refresh, it
        // shows the password hint label and show-password icon when text exists and hides both
        // when empty.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
                hideActionBarViews();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    showPasswordIcon.setVisibility(View.GONE);
                    passwordHintText.setVisibility(View.GONE);
                } else {
                    passwordHintText.setVisibility(View.VISIBLE);
                    // isShown also checks ancestor visibility, so setVisibility runs only when the
                    // icon is not already on screen.
                    if (!showPasswordIcon.isShown()) {
                        showPasswordIcon.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        addressLayout = (RelativeLayout) findView(R.id.rl_login_address);
        portLayout = (RelativeLayout) findView(R.id.rl_login_port);
        // The address and port rows start hidden but are fully wired, so their watchers and focus
        // handling still run if they are made visible.
        addressLayout.setVisibility(View.GONE);
        portLayout.setVisibility(View.GONE);
        addressEdit = (EditText) findView(R.id.et_login_address);
        clearAddressIcon = (ImageView) findView(R.id.iv_address_clear);
        portEdit = (EditText) findView(R.id.et_login_port);
        clearPortIcon = (ImageView) findView(R.id.iv_port_clear);
        // Address and port share the activity's TextWatcher with the account field, so editing
        // them also re-evaluates the login button and account hint.
        addressEdit.addTextChangedListener(this);
        addressEdit.setOnFocusChangeListener(this);
        clearAddressIcon.setOnClickListener(this);
        portEdit.addTextChangedListener(this);
        portEdit.setOnFocusChangeListener(this);
        clearPortIcon.setOnClickListener(this);

        scrollView = (ScrollView) findView(R.id.sl_center);

    }

    /**
     * Example: account "13800000000" with password " " trims to empty, so the button is disabled
     * and gets the shape background.
     */
    private void updateLoginButton() {
        // The login button is enabled only if the account and password
        // are not blank.
        if (accountEdit.getText().toString().trim().isEmpty()
                || passwordEdit.getText().toString().trim().isEmpty()) {

            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape);

        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.common_btn_selector);

        }
    }

    @Override
    protected TransitionType getTransitionType() {
        return TransitionType.RIGHT;
    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    protected boolean needsRefreshLayout() {
        return false;
    }

    @Override
    public void initWidgets() {
        loginPresenter = new LoginPresenter(this,this);
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    public void onRetryLoad() {
        // When an account number is already stored, focus moves to the password field. This runs
        // after initActionBar, so it overrides any focus initActionBar requested.
        if (!TextUtils.isEmpty(new AppPreferences(this).getUserNumberPhone())) {
            passwordEdit.requestFocus();
        }
        //重新加载
        disconnectLayout = (RelativeLayout) findViewById(R.id.rl_disconnect_network);
        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Above API 10 the public Wi-Fi settings action is used; older versions open the
                // wireless settings screen by explicit component.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_password:
                Bundle _mBundle = new Bundle();
                // The trimmed account number goes to the forgot-password screen under
                // PHONE_NUM_EXTRA so it can be prefilled there.
                _mBundle.putCharSequence(PHONE_NUM_EXTRA, accountEdit.getText().toString().trim());
                _mBundle.putString("FORGETKEY", "找回密码");
                ActivityUtils.startActivityWithBundle(this, ForgetPasswordActivity.class, _mBundle);
                break;
            case R.id.btn_login:
                // Each fallback breaks right after its login call, so the presenter gets exactly
                // one identifier: ANDROID_ID, else the SIM serial, else the literal "no_id".
                String androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
                if (!TextUtils.isEmpty(androidId)) {
                    loginPresenter.login(androidId);
                    break;
                }
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                String simSerialNumber = tm.getSimSerialNumber();
                if (!TextUtils.isEmpty(simSerialNumber)) {
                    loginPresenter.login(simSerialNumber);
                    break;
                }
                loginPresenter.login("no_id");
                break;

            case R.id.iv_showpass:
                if (passwordVisible) {
                    // Hiding the password again restores the text class with the password
                    // variation.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass = passwordEdit.getText().toString().trim();
                    // Moves the cursor to the trimmed length, which is the end of the text unless
                    // it ends with spaces; for "abc  " the cursor lands after "c".
                    passwordEdit.setSelection(pass.length());
                    showPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_pic_passunshow));
                    passwordVisible = false;
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    String pass = passwordEdit.getText().toString().trim();
                    passwordEdit.setSelection(pass.length());
                    showPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_pic_passshow));
                    passwordVisible = true;
                }
                break;
            case R.id.iv_login_clear:
                // Clearing a field fires its TextWatcher, which disables the login button and
                // hides this clear icon.
                accountEdit.setText("");
                break;
            case R.id.iv_password_clear:
                passwordEdit.setText("");
                break;
            case R.id.tv_register:
                Intent intent =new Intent(this, RegisterTeleActivity.class);
                startActivity(intent);
                // The right-in animation replaces the default transition for the registration
                // screen.
                overridePendingTransition(R.anim.right_in, R.anim.none_move);
                break;
            case R.id.iv_address_clear:
                addressEdit.setText("");
                break;
            case R.id.iv_port_clear:
                portEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_login);
        // Has to exist before initActionBar, which reads the stored account from it.
        accountStore = new AppPreferences(this);
        initActionBar();
        onRetryLoad();
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(networkReceiver, filter);
        fromPush = getIntent().getBooleanExtra(PUSH_EXTRA, false);
        if (fromPush) {
            // A screen opened from a push shows a close icon in the title bar; otherwise no icon
            // resource is given.
            setTitleBarNoLine(65537, null, null, R.drawable.close, 0);
        } else {
            setTitleBarNoLine(65537, null, null, 0,0);
        }
    }

    /**
     * Shows the disconnected banner only when neither mobile nor Wi-Fi reports connected; for
     * example, Wi-Fi connected with mobile off hides it.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Devices without a mobile or wifi radio report no network info
            boolean mobileConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
            if (!mobileConnected && !wifiConnected) {
                disconnectLayout.setVisibility(View.VISIBLE);
            } else {
                disconnectLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; it runs after super.onDestroy.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shared by the account, address and port fields. The account hint uses INVISIBLE rather than
     * GONE so the layout does not shift when it toggles.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButton();
        hideActionBarViews();
        if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
            accountHintText.setVisibility(View.INVISIBLE);
        } else {
            accountHintText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after super.finish, so the closing animation
        // matches how the screen was opened.
        super.finish();

        if (fromPush) {
            overridePendingTransition(0, R.anim.login_exit);
        } else {
            overridePendingTransition(0, R.anim.right_out);
        }

    }

    @Override
    public void onData(List datas) {

    }

    @Override
    public void setLoading(boolean loadStatus) {

    }

    @Override
    public String getPassword() {
        // The presenter gets the password trimmed, so leading and trailing spaces are never part
        // of it.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void showImageMessage(ImageMessageEntity image) {
    }

    @Override
    public void enableLogin() {
        // Restores both enabled and clickable; the background set by updateLoginButton is left as
        // it is.
        submitButton.setEnabled(true);
        submitButton.setClickable(true);
    }

    public void finishRegisterActivity() {
        // Sends the broadcast with a null receiver permission, so any registered receiver for that
        // action gets it.
        sendBroadcast(new Intent("com.yiche.finish.RegisterActivity"),null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        initActionBarViews();
        // Returning false leaves the touch unconsumed, so the password field still takes focus and
        // places the cursor.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_login_account:
                if (hasFocus) {
                    // 隐藏其他输入框的清除按钮
                    if (clearPasswordIcon.getVisibility() == View.VISIBLE) {
                        clearPasswordIcon.setVisibility(View.GONE);
                    }
                    if (clearAddressIcon.getVisibility() == View.VISIBLE) {
                        clearAddressIcon.setVisibility(View.GONE);
                    }
                    if (clearPortIcon.getVisibility() == View.VISIBLE) {
                        clearPortIcon.setVisibility(View.GONE);
                    }
                    if (!accountEdit.getText().toString().trim().isEmpty()) {
                        clearAccountIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearAccountIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.et_login_password:
                if (hasFocus) {
                    if (clearAccountIcon.getVisibility() == View.VISIBLE) {
                        clearAccountIcon.setVisibility(View.GONE);
                    }
                    if (clearAddressIcon.getVisibility() == View.VISIBLE) {
                        clearAddressIcon.setVisibility(View.GONE);
                    }
                    if (clearPortIcon.getVisibility() == View.VISIBLE) {
                        clearPortIcon.setVisibility(View.GONE);
                    }
                    if (!passwordEdit.getText().toString().trim().isEmpty()) {
                        clearPasswordIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.et_login_address:
                if (hasFocus) {
                    if (clearAccountIcon.getVisibility() == View.VISIBLE) {
                        clearAccountIcon.setVisibility(View.GONE);
                    }
                    if (clearPasswordIcon.getVisibility() == View.VISIBLE) {
                        clearPasswordIcon.setVisibility(View.GONE);
                    }
                    if (clearPortIcon.getVisibility() == View.VISIBLE) {
                        clearPortIcon.setVisibility(View.GONE);
                    }
                    if (!addressEdit.getText().toString().trim().isEmpty()) {
                        clearAddressIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearAddressIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.et_login_port:
                if (hasFocus) {
                    if (clearAccountIcon.getVisibility() == View.VISIBLE) {
                        clearAccountIcon.setVisibility(View.GONE);
                    }
                    if (clearPasswordIcon.getVisibility() == View.VISIBLE) {
                        clearPasswordIcon.setVisibility(View.GONE);
                    }
                    if (clearAddressIcon.getVisibility() == View.VISIBLE) {
                        clearAddressIcon.setVisibility(View.GONE);
                    }
                    if (!portEdit.getText().toString().trim().isEmpty()) {
                        clearPortIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPortIcon.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        // Marks the session logged in before broadcasting, so receivers of the login action see
        // the updated state.
        AppManager.getInstance().application.markLoggedIn();
        sendBroadcast(new Intent("com.easycharge.login"));
        /* BEGIN: 记住账户  */
        PreferenceUtils.put(this, "phoneNumber", accountEdit.getText().toString());
        /* END: 记住账户  */
    }

    @Override
    public void onLoginError() {
        AppManager.getInstance().application.markLoggedOut();
    }

    @Override
    public String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    @Override
    public void setupInputHelpers() {
        // Hides the soft keyboard through both fields, since either one may hold focus.
        KeyboardUtils.hideKeyboard(accountEdit, this);
        KeyboardUtils.hideKeyboard(passwordEdit, this);

    }

    @Override
    public void onLogout() {
        AppManager.getInstance().application.logoutKeepReady();
        sendBroadcast(new Intent("com.easycharge.unlogin"));
    }

    /**
     * Used only for postDelayed in initActionBarViews; it is created with the activity object, so
     * it runs posted work on the thread that built the activity.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void onError(int code) {
        // Forwards the error code unchanged to the inherited handler.
        handler.sendEmptyMessage(code);
    }

}

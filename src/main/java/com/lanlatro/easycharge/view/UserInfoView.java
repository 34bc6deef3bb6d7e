package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 注册视图回调接口：the presenter reads phone, code and password and drives the code button
 * (clickable and style together) during the 60 s countdown.
 */
public interface UserInfoView extends DataCallback {
    String getPhone();

    String getVerifyCode();

    String getPassword();

    void setCodeClickable(boolean clickable);

    void setCodeButtonStyle(boolean clickable);

    void setCodeButtonText(String text);

    void setPhoneFocusable(boolean focusable);

    /** Re-runs the 11-digit check on the code button. */
    void onCodeStateChanged();

    /** Re-runs the submit-button check. */
    void onPhoneChanged();

    void onRegisterSuccess();
}

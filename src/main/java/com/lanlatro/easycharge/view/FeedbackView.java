package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;

/**
 * The presenter reads account and password from here and reports the login state: onLoginError
 * while an auto-login runs, onLogout when the login form is needed.
 */
public interface FeedbackView  extends DataCallback {
    void showImageMessage(ImageMessageEntity imgEntity);
    void setLoading(boolean loadStatus);
    String getAccount();
    String getPassword();
    void enableLogin();
    void setupInputHelpers();
    void onLoginSuccess();
    void onLoginError();
    void onLogout();
}

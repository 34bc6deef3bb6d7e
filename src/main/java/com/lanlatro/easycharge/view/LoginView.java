package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * Login screen callbacks; saveAccount takes the phone first, then the password.
 */
public interface LoginView extends DataCallback {
    void onLoginSuccess();
    String getPhone();
    void clearPassword();
    void saveAccount(String phone, String password);

}

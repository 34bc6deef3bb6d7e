package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * The loading indicator and the logout dialog each have their own show and hide calls.
 */
public interface SettingsView extends DataCallback {

    void showLoading();

    void hideLoading();

    void showLogoutDialog();

    void hideLogoutDialog();
}

package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * Fault report screen callbacks; showStation takes the station name first, then its id, and
 * getSubmitType answers "1" (text only) or "2" (with photo).
 */
public interface LoginView extends DataCallback {
    void showStation(String name, String staid);
    void dismissLoading();
    String getSubmitType();
    void onSubmitSuccess();

}

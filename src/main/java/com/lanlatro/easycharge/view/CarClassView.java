/*
 * Callbacks the car class presenter uses to report loading and empty state and to read the
 * selected brand and model indices.
 */
package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

public interface CarClassView extends DataCallback {
    int getModelIndex();
    boolean isLoggedIn();
    void showLoading();
    void setEmptyState(boolean state);
    int getBrandIndex();
}

package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * setRefreshVisible shows or hides the pull refresh list, separately from the loading indicator.
 */
public interface WalletView extends DataCallback {
    void showLoadError();

    void hideLoading();

    void setRefreshVisible(boolean b);
}

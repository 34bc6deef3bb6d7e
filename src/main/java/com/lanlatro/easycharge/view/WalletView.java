package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * setRefreshing drives the pull refresh indicator, separately from the loading indicator.
 */
public interface WalletView extends DataCallback {
    void showLoading();

    void hideLoading();

    void setRefreshing(boolean b);
}

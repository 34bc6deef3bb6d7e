package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * Message list states: the "no more" footer, the end of loading, no network and no data each have
 * their own call.
 */
public interface SettingsView extends DataCallback {

    void showLoadingMore();

    void hideAnimationLayout();

    void showNetworkError();

    void showNoData();
}

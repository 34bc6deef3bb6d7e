package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * One callback for each list outcome: no more pages, empty list, loading done and no network.
 */
public interface ChargeActionView  extends DataCallback {
    void stopLoadMore();
    void showEmptyView();
    void hideAnimationLayout();
    void showNoNetwork();
}

package com.lanlatro.easycharge.charge.contract;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * Adds start, stop, error, end-of-list and no-data notifications to the DataCallback results.
 */
public interface ChargeConnectView extends DataCallback {
    void onStart();
    void onStop();
    void onError();
    void finishLoad();
    void showNoData();
}

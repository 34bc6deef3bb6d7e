package com.lanlatro.easycharge.charge.contract;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * Adds start, stop and error notifications to the DataCallback results.
 */
public interface ChargeConnectView extends DataCallback {
    void onStart();
    void onStop();
    void onError();
}

package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * One callback for each charge action result: start, stop, resume and settlement.
 */
public interface ChargeActionView  extends DataCallback {
    void onChargeStart();
    void onChargeStop();
    void onChargeResume();
    void onChargeSettled();
}

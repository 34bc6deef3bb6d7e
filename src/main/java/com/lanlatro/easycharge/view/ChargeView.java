package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.mine.entity.OrderEntity;

/**
 * 充电视图接口
 */
public interface ChargeView {
    /**
     * Not a DataCallback, so errors reach the view as text through showError. setChargeEnabled
     * takes a boxed Boolean.
     */
    void showLoading();
    void showChargeState(ChargeStateEntity chargeState);
    void showLockState(LockEntity lockData, boolean isCharging);
    void showOrder(OrderEntity order);
    void setChargeEnabled(Boolean enable);
    void showError(String message);
    void hideLoading();
    void onChargeSuccess();
    void onChargeStart();
    void onChargeFailed();
    void onChargeStop();
    void showNoNetwork();

    void hideDialog();
}

package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.mine.entity.OrderEntity;

/**
 * 充电视图接口
 */
public interface ChargeView {
    /**
     * Not a DataCallback, so messages reach the view as text through showOrderPrice.
     * setLockOperateClickable takes a boxed Boolean.
     */
    void showLoading();
    void setChargeState(ChargeStateEntity chargeState);
    void showLockState(LockEntity lockData, boolean isCharging);
    void showOrder(OrderEntity order);
    void setLockOperateClickable(Boolean enable);
    void showOrderPrice(String message);
    void hideLoading();
    void onChargeFinished();
    void refreshChargeState();
    void showChargeError();
    void showChargeLoading();
    void showNoNet();

    void showNoOrder();
}

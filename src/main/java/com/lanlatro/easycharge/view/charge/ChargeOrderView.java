/*
 * Callbacks a charging-order screen implements to show loading, empty, error, wait and hint
 * states, the order's time, status, amount and price, and refresh, cancel, pay and done states.
 * getOrderId is the only method that returns a value to the caller.
 */
package com.lanlatro.easycharge.view.charge;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 充电订单页面接口
 */
public interface ChargeOrderView extends DataCallback {
    void showOrderLoading();

    void hideOrderLoading();

    void showOrderEmpty();

    void showOrderError();

    void showOrderTime(String time);

    void showOrderStatus(String status);

    void showOrderAmount(String amount);

    void showOrderPrice(String price);

    void showOrderRefresh();

    void showOrderCancel();

    void showOrderPay();

    void showOrderDone();

    void showOrderWait();

    void hideOrderWait();

    void showOrderHint();

    void showOrderDetail();

    String getOrderId();
}

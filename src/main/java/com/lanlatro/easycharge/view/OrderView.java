package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 订单视图回调接口
 */
public interface OrderView extends DataCallback {
    /**
     * 展示加载框
     */
    void showLoading();
    /**
     * 隐藏加载框
     */
    void hideLoading();
    /**
     * 展示刷新
     */
    void showRefreshing();
    /**
     * 展示空数据
     */
    void showEmpty();
}

package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 订单视图回调接口
 */
public interface OrderView extends DataCallback {
    /**
     * 没有更多数据
     */
    void setNoMoreData();
    /**
     * 隐藏加载框
     */
    void hideLoading();
    /**
     * 展示无网络
     */
    void showNoNetwork();
    /**
     * 展示空数据
     */
    void showEmpty();
}

/*
 * List page callbacks for the no-more-data, no-data, no-network and refresh-finished states.
 */
package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 主页面视图回调
 */

public interface MainPageView extends DataCallback {

    /**
     * 没有更多数据
     */
    void showNoMoreData();

    void showNoData();

    void showNoNetwork();

    void hideRefreshing();
}

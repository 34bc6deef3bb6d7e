package com.lanlatro.easycharge.view;

/**
 * 支持列表刷新的视图
 */

public interface RefreshView {
    /**
     * 结束刷新状态
     */
    void finishRefresh();
}

package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.nearby.entity.AppUpdateEntity;

/**
 * 版本更新视图回调接口
 */

public interface VersionUpdateView {
    /**
     * 展示版本更新信息
     * @param versionInfo 版本信息
     */
    void onUpdateInfoReceived(AppUpdateEntity versionInfo);
    /**
     * 全局数据刷新
     */
    void onDataRefresh();
}

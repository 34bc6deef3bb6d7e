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
    void showVersionUpdate(AppUpdateEntity versionInfo);
    /**
     * 隐藏更新对话框
     */
    void hideUpdateDialog();
}

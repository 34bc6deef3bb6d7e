package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.nearby.entity.AppUpdateEntity;

import app.keyboard.callback.KeyboardCallback;

/**
 * APP更新视图回调接口
 */
public interface AppUpdateView extends KeyboardCallback {
    /**
     * 显示应用更新信息
     * @param updateInfo 更新信息
     */
    void showAppUpdate(AppUpdateEntity updateInfo);
}

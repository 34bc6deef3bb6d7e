/*
 * Callbacks for the charging-state screen: they toggle visibility and show a ChargeStateEntity or
 * a plain state text, and getChargerSn returns a String to the caller.
 */
package com.lanlatro.easycharge.view.charge;

import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 计费状态界面接口
 */
public interface ChargeStateView extends DataCallback {
    void setStateVisible(boolean visibility);

    void showState(ChargeStateEntity data);

    void showStateText(String stateText);

    String getChargerSn();
}

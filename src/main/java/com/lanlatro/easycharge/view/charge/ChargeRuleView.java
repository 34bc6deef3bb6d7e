/*
 * Callbacks for the fee-rule screen: loading, empty and error states, a ChargeRuleJumpEntity shown
 * either as a jump or as detail, its parameter list and text fields, and the lock result as a
 * LockEntity with a success flag. getRuleId is the only method that returns a value to the caller.
 */
package com.lanlatro.easycharge.view.charge;

import com.lanlatro.easycharge.charge.entity.ChargeRuleJumpEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.global.base.DataCallback;

import java.util.List;

/**
 * 计费规则相关页面接口
 */
public interface ChargeRuleView extends DataCallback {
    void showRuleLoading();

    void hideRuleLoading();

    void showRuleEmpty();

    void showRuleJump(ChargeRuleJumpEntity jumpInfo);

    void showRuleError(String msg);

    void showRuleDetail(ChargeRuleJumpEntity jumpInfo);

    void setRuleEnabled(boolean enabled);

    void showRuleParams(List<ChargeRuleJumpEntity.RuleData.Param> params);

    void showRuleTip(String tip);

    void showRuleName(String name);

    void showRuleUnit(String unit);

    String getRuleId();

    void showLockState(LockEntity data, boolean success);
}

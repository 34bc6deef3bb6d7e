package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;

/**
 * setAmount takes an already formatted balance string, not a number.
 */
public interface CompanyBalanceView extends DataCallback {
    void showCompanyBalance(CompanyBalanceEntity entity);

    void showBalance(Object data);

    void setAmount(String balanceFormat);

    boolean hasBalance();
}

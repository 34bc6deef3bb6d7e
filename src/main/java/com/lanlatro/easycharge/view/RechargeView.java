package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;

/**
 * Not a DataCallback; setPayAmount takes the amount as display text.
 */
public interface RechargeView {
    void showRechargeBalance(CompanyBalanceEntity companyBalanceInfo);

    void setPayAmount(String s);

}

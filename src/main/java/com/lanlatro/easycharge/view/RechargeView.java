package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;

/**
 * Not a DataCallback; showMessage takes the balance as display text ("--" when it could not be
 * read).
 */
public interface RechargeView {
    void onBalanceLoaded(CompanyBalanceEntity companyBalanceInfo);

    void showMessage(String s);

}

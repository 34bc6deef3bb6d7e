package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;

import java.util.List;

/**
 * updateUi gets null only as a signal that the profile was reloaded; showPoint takes the trailing
 * dots of the "logging in" text.
 */
public interface CompanyBalanceView {
    void showCompanyBalance(CompanyBalanceEntity entity);

    void updateUi(Object data);

    void showPoint(String dots);

    boolean isLoginChecked();

    void showState(int state);

    void showRecords(List data);
}

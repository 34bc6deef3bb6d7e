/*
 * Callbacks through which charging-fee information is shown: loading, progress, error, retry, wait
 * and empty states, the fetched ChargeInfoEntity with an autoExecute flag, and single fields such
 * as price, amount, time and title. Further setters pass visible, enabled, busy, pending and
 * checked flags, and isInfoShown lets a caller ask whether the information is on screen.
 */
package com.lanlatro.easycharge.view.charge;

import com.lanlatro.easycharge.charge.entity.ChargeInfoEntity;
import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 计费信息展示接口
 */
public interface ChargeInfoView extends DataCallback {
    void showInfoError();

    void hideInfoLoading();

    void showInfoProgress(int progress, int totalTime, String text);

    void showInfo(ChargeInfoEntity data, boolean autoExecute);

    void setInfoVisible(boolean visible);

    void setInfoEnabled(boolean enabled);

    void showInfoStatus(String statusText);

    void showInfoDone();

    void showInfoCode(int code);

    void showInfoRetry();

    void setInfoBusy(boolean busy);

    void showInfoDetail();

    void hideInfoDetail();

    void showInfoEmpty();

    void showInfoWait();

    void showInfoPrice(String price);

    void showInfoAmount(String amount);

    void showInfoTime(String time);

    void setInfoPending(boolean pending);

    void setInfoChecked(boolean checked);

    boolean isInfoShown();

    void showInfoTitle(String title);
}

/*
 * Represents one wallet recharge record, and through data a list of them, with time, channel and
 * money all kept as strings.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

import java.util.List;

public class WalletHistoryEntity extends ResBase {
    public String rechargetime;
    public String channl;
    public String money;

    public List<WalletHistoryEntity> data;

    /**
     * data is left out of the printed form.
     */
    @Override
    public String toString() {
        return "WalletHistoryEntity [rechargetime=" + rechargetime
                + ", channl=" + channl
                + ", money=" + money
                + "]";
    }

}

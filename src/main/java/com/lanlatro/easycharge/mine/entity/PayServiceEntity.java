/*
 * Carries a recharge request or reply: member id, amount, recharge id and code, an int type, and a
 * nested WAndZOrderEntity credential.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

public class PayServiceEntity extends ResBase {
    public String mebid;//用户id

    public double rechargeprice;//充值金额
    public String rechargeid;//充值id
    public String rechargecode;//充值编号

    public int rechargetype;//充值类型

    /**
     * Left out of toString and stays null until set.
     */
    public WAndZOrderEntity credential;



    @Override
    public String toString() {
        return "PayServiceEntity [mebid=" + mebid
                + ", rechargetype=" + rechargetype
                + ", rechargeprice=" + rechargeprice
                + ", rechargeid=" + rechargeid
                + ", rechargecode=" + rechargecode
                + "]";
    }

}

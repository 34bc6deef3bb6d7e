/*
 * Charger state model: charger identifiers, power and current as strings, and connection, payment
 * and mode flags as ints, plus chargesn and oparetype, the only two fields its constructor sets.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

/**
 * 描述：充电状态实体类
 */

public class ChargeStateEntity extends ResBase {


    public String chargeid;
    public String chacode;
    public String typename;
    public String directtype;
    public String chapower;
    public String outputcurrent;
    public int isconnect;
    public int paytype;
    public int modestatus;


    public String chargesn;
    public int oparetype;

    /**
     * There is no no-argument constructor, so every instance starts with these two values and all
     * other fields null or 0 until assigned.
     */
    public ChargeStateEntity(String sn, int status) {
        this.chargesn = sn;
        this.oparetype = status;
    }

    /**
     * Lists this class's own fields only; fields inherited from ResBase do not appear.
     */
    @Override
    public String toString() {
        return "ChargeStateEntity{" +
                "chargeid='" + chargeid + '\'' +
                ", chacode='" + chacode + '\'' +
                ", typename='" + typename + '\'' +
                ", directtype='" + directtype + '\'' +
                ", chapower='" + chapower + '\'' +
                ", outputcurrent='" + outputcurrent + '\'' +
                ", isconnect=" + isconnect +
                ", paytype=" + paytype +
                ", modestatus=" + modestatus +
                ", chargesn='" + chargesn + '\'' +
                ", oparetype=" + oparetype +
                '}';
    }
}

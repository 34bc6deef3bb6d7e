/*
 * Flat response model for live charging data: identifiers as text, fault and end flags as ints,
 * current and voltage as doubles, and chargetime as a long; money, soc and chargeelectric are
 * strings that callers must parse.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

/**
 * 描述：实时充电信息实体
 *
 */

public class ChargeInfoEntity extends ResBase {

    public String soc;
    public String chaid;
    public int endtype;
    public int isendcharge;
    public String faultmsg;
    public int faulttype;
    public int iseffective;
    public String chargercode;
    public String cargertype;
    public String chasn;
    public int stationtype;
    public double current;
    public double voltage;
    public String address;
    public String orderid;
    public int paytype;
    public String money;
    public String chargeelectric;
    public long chargetime;
}

/*
 * One class serves as both the response, whose data list holds the records, and each record, whose
 * string fields give one order's times, station, amount and statuses.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

import java.util.List;

/**
 * 描述：充电记录实体
 */

public class ChargeHistoryEntity extends ResBase {



    public String ordercode;
    public String duration;
    public String starttime;
    public String endtime;
    public String staname;
    public String address;
    public String tel;
    public String orderamount;
    public String power;
    public String paystatus;
    public String orderstatus;
    public String chacode;
    public String wallettype;

    public List<ChargeHistoryEntity> data;


}

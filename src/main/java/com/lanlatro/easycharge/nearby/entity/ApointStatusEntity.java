/*
 * Response model holding an appointment status code and its serial number.
 */
package com.lanlatro.easycharge.nearby.entity;

import app.model.ResBase;

/**
 * 预约状态信息
 */
public class ApointStatusEntity extends ResBase {


    public int appointstatus;
    public String appointid;            // 预约流水号

}

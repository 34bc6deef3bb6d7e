/*
 * Holds one charging order or appointment with its pile, station, location and timing as private
 * fields behind plain getters and setters. Every value except paytype is a string, including the
 * coordinates, the times and the remaining time, so callers must parse them before doing maths or
 * placing them on a map. paytype defaults to 0 and every string to null until set. The class adds
 * no logic, so nothing ties the fields to one another.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

public class OrderEntity extends ResBase {
    private String chaid;

    private String chargeid;

    private String starttime;

    private String endtime;
    /**
     * Kept as given; no unit or format is fixed by this class.
     */
    private String appointlong;
    private String address;//地址
    private String chacode;//桩编号
    private String chastatus;//桩状态
    private String stadirecttype;//桩类型（直流交流）
    /**
     * Coordinates are kept as text, so a null or non-numeric value reaches the caller unchanged
     * and must be parsed with a guard.
     */
    private String longitude;
    private String latitude;
    /**
     * Also text, with no unit fixed here and no link to starttime or endtime.
     */
    private String rematime;//剩余时间
    /**
     * The only int field, so an unset value reads as 0 rather than null.
     */
    private int paytype;//支付方式
    private String appointid;
    private String staname;


    public String getAddress() {
        return address;
    }

    public String getAppointid() {
        return appointid;
    }

    public String getAppointlong() {
        return appointlong;
    }

    public String getChacode() {
        return chacode;
    }

    public String getChaid() {
        return chaid;
    }

    public String getChargeid() {
        return chargeid;
    }

    public String getChastatus() {
        return chastatus;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getPaytype() {
        return paytype;
    }

    public String getRematime() {
        return rematime;
    }

    public String getStadirecttype() {
        return stadirecttype;
    }

    public String getStaname() {
        return staname;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppointid(String appointid) {
        this.appointid = appointid;
    }

    public void setAppointlong(String appointlong) {
        this.appointlong = appointlong;
    }

    public void setChacode(String chacode) {
        this.chacode = chacode;
    }

    public void setChaid(String chaid) {
        this.chaid = chaid;
    }

    public void setChargeid(String chargeid) {
        this.chargeid = chargeid;
    }

    public void setChastatus(String chastatus) {
        this.chastatus = chastatus;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * No range check: any int is stored as given.
     */
    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public void setRematime(String rematime) {
        this.rematime = rematime;
    }

    public void setStadirecttype(String stadirecttype) {
        this.stadirecttype = stadirecttype;
    }

    public void setStaname(String staname) {
        this.staname = staname;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }


}

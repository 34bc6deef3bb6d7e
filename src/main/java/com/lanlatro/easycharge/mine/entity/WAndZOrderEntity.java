package com.lanlatro.easycharge.mine.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The payment credential of a wallet recharge order (PayServiceEntity.credential): orderinfo is
 * the Alipay order string; the other fields are the WeChat pay request (PayReq) values.
 */
public class WAndZOrderEntity {
    public String orderinfo;

    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}

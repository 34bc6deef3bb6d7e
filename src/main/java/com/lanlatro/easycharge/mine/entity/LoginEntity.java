/*
 * Carries login credentials going out and the member profile coming back in one object. The
 * two-argument constructor sets only tel and pwd; every other field stays null or 0 until filled.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

public class LoginEntity extends ResBase {
    public String tel;
    public String pwd;
    public int msgcount;
    /**
     * balance is a String here, so it must be parsed before any arithmetic.
     */
    public String balance;
    public String carbrand;//车型--品牌
    public String carbrandid;//车型--品牌
    public String chatypeid;//车型---电压平台id
    public String chatypename;//车型---电压平台名字
    public String collection;//充电商记录id
    public String nickname;
    public String realname;
    public String wallettype;//钱包类型
    public String isappoint;//是否需要预约
    public String identitynum;//身份证
    public String mebphoto;//头像

    public LoginEntity() {
        super();
    }

    public LoginEntity(String tele, String pass) {
        super();
        tel = tele;
        pwd = pass;
    }

}

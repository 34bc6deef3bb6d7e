/*
 * Carries registration input (phone, password and verification code) set once by its only
 * constructor, plus msgcount and balance, which stay 0 and null until filled.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

public class RegisterEntity extends ResBase {

    public String tel;
    public String userPwd;
    public String usersafecode;
    public int msgcount;
    public String balance;


    /**
     * As the only constructor, it means every instance must be built with all three inputs.
     */
    public RegisterEntity(String userPhoneNum, String userPwd,
                          String usersafecode) {
        super();
        this.tel = userPhoneNum;
        this.userPwd = userPwd;
        this.usersafecode = usersafecode;
    }

    @Override
    public String toString() {
        return "RegisterEntity [userPhoneNum=" + tel
                + ", userPwd=" + userPwd
                + ", usersafecode=" + usersafecode
                + "]";
    }


}

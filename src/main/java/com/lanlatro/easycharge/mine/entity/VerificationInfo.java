/*
 * Carries a phone number and an int business type for sending a verification code, plus
 * usersafecode and regstatus fields that are filled later.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

/**
 * 用于发送短信验证码的信息
 */
public class VerificationInfo extends ResBase {

    /**
     * Named codes; biztype is a plain int, so nothing here checks it against them.
     */
    public final static int REGISTER=1;
    public final static int FORGETPASS=2;
    public final static int FINDPASS=3;

    public String tel;
    public int biztype;
    public String usersafecode;
    public int regstatus;

    /**
     * Only tel is printed.
     */
    @Override
    public String toString() {
        return "VerificationInfo [userPhoneNum="+tel+"]";
    }

    public VerificationInfo(String userPhoneNum,
                            int biztype) {
        super();
        this.tel = userPhoneNum;
        this.biztype = biztype;
    }

    public VerificationInfo() {
        super();
    }

}

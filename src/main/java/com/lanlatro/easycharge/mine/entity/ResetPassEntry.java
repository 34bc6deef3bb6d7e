/*
 * Holds the phone number and new password for a password reset, with an optional verification
 * code; the class is plain data with no checks.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

/**
 * 重置密码实体
 */
public class ResetPassEntry extends ResBase {

    public String userPhoneNum;
    public String newPassWord;
    public String usersafecode;

    /**
     * The full form sets all three fields.
     */
    public ResetPassEntry(String userPhoneNum, String newPassWord, String usersafecode) {
        super();
        this.userPhoneNum = userPhoneNum;
        this.newPassWord = newPassWord;
        this.usersafecode = usersafecode;
    }

    /**
     * This form leaves usersafecode null, and toString then prints it as null.
     */
    public ResetPassEntry(String userPhoneNum, String newPassWord) {
        super();
        this.userPhoneNum = userPhoneNum;
        this.newPassWord = newPassWord;
    }

    @Override
    public String toString() {
        return "ResetPassEntry [userPhoneNum=" + userPhoneNum
                + ", newPassWord=" + newPassWord
                + ", usersafecode=" + usersafecode
                + "]";
    }


}

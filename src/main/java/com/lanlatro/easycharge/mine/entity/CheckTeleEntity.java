/*
 * Carries a phone number for a check on whether it is registered, with regstatus holding the
 * answer as an int that stays 0 until set.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

/**
 * 校验手机号是否已经注册
 */
public class CheckTeleEntity extends ResBase {


    public String tel;
    public int regstatus;

    public CheckTeleEntity() {
    }

    public CheckTeleEntity(String tel) {
        this.tel = tel;
    }


    /**
     * Only tel is printed; regstatus is left out.
     */
    @Override
    public String toString() {
        return "CheckTeleEntity [userPhoneNum=" + tel
                + "]";
    }
}

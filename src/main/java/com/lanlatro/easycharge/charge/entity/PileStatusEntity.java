/*
 * Holds one pile's chaid, chacode and chastatus, plus a data list of the same type, so one object
 * can carry either a single entry or a list of them.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

import java.util.List;

public class PileStatusEntity extends ResBase {
    public String chaid;
    public String chacode;
    //1：空闲；2预约；3使用中;4故障;5维护
    public int chastatus;

    public List<PileStatusEntity> data;

    /**
     * Values for chastatus, numbered 1 to 5 in the order of the comment above.
     */
    public static final int EMPTY = 1;
    public static final int BOOKING = 2;
    public static final int USING = 3;
    public static final int FAULT = 4;
    public static final int MAINTAIN = 5;//维护

    public PileStatusEntity(String chaid, String chacode, int chastatus) {
        this.chaid = chaid;
        this.chacode = chacode;
        this.chastatus = chastatus;
    }

    /**
     * Leaves chastatus at 0, which matches none of the status constants.
     */
    public PileStatusEntity() {

    }

    @Override
    public String toString() {
        return "PileStatusEntity [chaid=" + chaid + ", chacode=" + chacode
                + ", chastatus=" + chastatus + "]";
    }
}

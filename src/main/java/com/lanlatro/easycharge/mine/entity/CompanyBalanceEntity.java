/*
 * Holds wallet and activity data: activity text fields, two amounts kept as doubles, wallet type
 * and card status as ints, an enterprise name and a list of recharge-and-return rules. All state
 * is private and exposed through plain getters and setters with no checks, so numeric fields read
 * as 0 and strings and actrule read as null until set.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

import java.io.Serializable;
import java.util.List;

public class CompanyBalanceEntity extends ResBase {

    private String actflag;
    private String actid;
    private String actinfo;
    private String actname;
    private String acturl;
    /**
     * Both amounts are doubles, so sums or differences of them can carry binary rounding error.
     */
    private double peramount;
    private double entamount;
    private int wallettype;
    private int cardstatus;
    private String entname;
    /**
     * actrule stays null until setActrule runs, so code iterating it should check for null first.
     */
    private List<ActruleBean> actrule;

    public String getActflag() {
        return actflag;
    }

    public String getActid() {
        return actid;
    }

    public String getActinfo() {
        return actinfo;
    }

    public String getActname() {
        return actname;
    }

    public String getActurl() {
        return acturl;
    }

    public double getPeramount() {
        return peramount;
    }

    public double getEntamount() {
        return entamount;
    }

    public int getWallettype() {
        return wallettype;
    }

    public int getCardstatus() {
        return cardstatus;
    }

    public String getEntname() {
        return entname;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<ActruleBean> getActrule() {
        return actrule;
    }


    public void setActflag(String actflag) {
        this.actflag = actflag;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }

    public void setActinfo(String actinfo) {
        this.actinfo = actinfo;
    }

    public void setActname(String actname) {
        this.actname = actname;
    }

    public void setActurl(String acturl) {
        this.acturl = acturl;
    }

    public void setPeramount(double peramount) {
        this.peramount = peramount;
    }

    public void setEntamount(double entamount) {
        this.entamount = entamount;
    }

    public void setWallettype(int wallettype) {
        this.wallettype = wallettype;
    }

    public void setCardstatus(int cardstatus) {
        this.cardstatus = cardstatus;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }


    public void setActrule(List<ActruleBean> actrule) {
        this.actrule = actrule;
    }

    /**
     * Inner, non-static class, so each instance holds a reference to an enclosing
     * CompanyBalanceEntity.
     */
    public class ActruleBean implements Serializable {

        /**
         * Both rule amounts are strings, unlike the outer double amounts, so they must be parsed
         * before any arithmetic.
         */
        private String rechargeamount;
        private String returnamount;

        public String getRechargeamount() {
            return rechargeamount;
        }

        public String getReturnamount() {
            return returnamount;
        }

        public void setRechargeamount(String rechargeamount) {
            this.rechargeamount = rechargeamount;
        }

        public void setReturnamount(String returnamount) {
            this.returnamount = returnamount;
        }
    }
}

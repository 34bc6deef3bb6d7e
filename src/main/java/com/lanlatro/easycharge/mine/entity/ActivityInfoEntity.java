/*
 * Holds one activity record as seven string fields, each reached only through its paired getter
 * and setter. The class adds no logic beyond extending ResBase, so any parsing or checking of
 * these values happens wherever instances are filled or read.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

public class ActivityInfoEntity extends ResBase {
    /**
     * Every field starts null and stays null until its matching setter runs, so callers reading
     * any getter must be ready for null.
     */
    private String actflag;
    private String actid;
    private String actinfo;
    private String actname;
    private String actno;
    private String actrule;
    /**
     * acturl is returned exactly as stored; nothing here checks that it is a well-formed address.
     */
    private String acturl;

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

    public String getActno() {
        return actno;
    }

    public String getActrule() {
        return actrule;
    }

    public String getActurl() {
        return acturl;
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

    public void setActno(String actno) {
        this.actno = actno;
    }

    public void setActrule(String actrule) {
        this.actrule = actrule;
    }

    public void setActurl(String acturl) {
        this.acturl = acturl;
    }


}

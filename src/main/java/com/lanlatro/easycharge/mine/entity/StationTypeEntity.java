/*
 * Wraps a list of parameter records, each a static DataBean holding id, display name, code, value,
 * state and remark as strings behind getters and setters. The outer class only stores and returns
 * the list, so any lookup by code or value must be done by callers.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

import java.util.List;

public class StationTypeEntity extends ResBase {
    /**
     * Stays null until setData runs, so iterate only after a null check.
     */
    private List<DataBean> data;

    /**
     * Returns the list itself, so edits made through it reach this object.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so rows need no outer instance; all six fields start null.
     */
    public static class DataBean {

        private String id;
        private String paracnname;
        private String paracode;
        private String paravalue;
        private String parstate;
        private String remark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParacnname() {
            return paracnname;
        }

        public void setParacnname(String paracnname) {
            this.paracnname = paracnname;
        }

        public String getParacode() {
            return paracode;
        }

        public void setParacode(String paracode) {
            this.paracode = paracode;
        }

        public String getParavalue() {
            return paravalue;
        }

        /**
         * Stored as text with no parse or check.
         */
        public void setParavalue(String paravalue) {
            this.paravalue = paravalue;
        }

        public String getParstate() {
            return parstate;
        }

        public void setParstate(String parstate) {
            this.parstate = parstate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}

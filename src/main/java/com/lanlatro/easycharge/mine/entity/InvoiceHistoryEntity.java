/*
 * Wraps a list of invoice requests, each a static DataBean with public fields for amount, title,
 * tax number, delivery details and a numeric status with its text description.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

import java.util.List;

public class InvoiceHistoryEntity extends ResBase {

    public List<DataBean> data;

    public static class DataBean {
        public double invamount;
        public String title;
        public String tax_no;
        public String applytime;
        public String express;
        public String trackingno;
        public String address;
        /**
         * status and statusdesc are separate fields, so nothing here keeps them in step.
         */
        public int status;
        public String statusdesc;
        public String recipients;
        public String tel;
    }

}

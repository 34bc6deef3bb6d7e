package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

public class InvoiceInfoEntity extends ResBase {
    //  invoiceamount 可开票金额
    //  totalamount 总计开票金额
    //  starttime 开始时间
    //  endtime 结束时间

    public double consumeamount;
    /**
     * Amounts are doubles, so sums may carry binary rounding error.
     */
    public double invoiceamount;
    public double totalamount;
    public long starttime;
    public long endtime;
}

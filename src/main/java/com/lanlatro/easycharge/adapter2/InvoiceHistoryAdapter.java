/*
 * Binds invoice history entries to rows of invoice_history_item. Each entry's amount (with a ￥
 * prefix), date, title, tax number, status text, courier, recipient, phone, tracking number and
 * address are passed with their view ids in one chained call on the holder, and the two courier
 * blocks are shown only when status is 4.
 */
package com.lanlatro.easycharge.adapter2;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.mine.entity.InvoiceHistoryEntity;

import java.util.List;

public class InvoiceHistoryAdapter extends BaseQuickAdapter<InvoiceHistoryEntity.DataBean, BaseViewHolder> {

    public InvoiceHistoryAdapter( List<InvoiceHistoryEntity.DataBean> data ) {
        super(R.layout.invoice_history_item, data);
    }

    @Override
    protected void convert( final BaseViewHolder holder, final InvoiceHistoryEntity.DataBean item ) {
        holder.a(R.id.tv_invoice_amount, "￥" + String.valueOf(item.invamount))
            .a(R.id.tv_invoice_date, item.applytime)
            .a(R.id.tv_invoice_title, item.title)
            .a(R.id.tv_invoice_company_number, item.tax_no)
            .a(R.id.tv_invoice_state, item.statusdesc)
            .a(R.id.tv_invoice_express, item.express)
            .a(R.id.tv_invoice_name, item.recipients)
            .a(R.id.tv_invoice_phone, item.tel)
            .a(R.id.tv_invoice_express_number, item.trackingno)
            .a(R.id.tv_invoice_address, item.address);

        LinearLayout ll_express = (LinearLayout) holder.E().findViewById(R.id.ll_express);
        LinearLayout ll_express_number = (LinearLayout) holder.E().findViewById(R.id.ll_express_number);
        // Both branches set visibility because rows are reused, so blocks hidden for one entry
        // reappear for a status 4 entry.
        if (item.status != 4 ) {
            ll_express.setVisibility(View.GONE);
            ll_express_number.setVisibility(View.GONE);
        } else {
            ll_express.setVisibility(View.VISIBLE);
            ll_express_number.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Fills a history order row from item_history_order with start time, station name, address,
 * charger code and, in the state view, the text from getReason.
 */
package com.lanlatro.easycharge.adapter2;

import android.content.Context;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.mine.entity.OrderListEntity;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

public class OrderHistoryAdapter extends BaseListAdapter<OrderListEntity.DataBean> {
    public OrderHistoryAdapter(Context context, List<OrderListEntity.DataBean> data) {
        super(context, data);
    }
    @Override
    public void bindView(final ViewHolder holder, OrderListEntity.DataBean item) {
       holder.setText2(R.id.tv_order_time, item.getStarttime());
       holder.setText2(R.id.tv_order_station, item.getStaname());
        holder.setText2(R.id.tv_order_address, item.getAddress());
        holder.setText2(R.id.tv_order_pile, item.getChacode());
        holder.setText2(R.id.tv_order_state, item.getReason());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_history_order;
    }
}

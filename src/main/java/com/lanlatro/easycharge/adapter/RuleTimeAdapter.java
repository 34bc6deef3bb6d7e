/*
 * Shows each string of the list unchanged in the time field of one row, with row creation and
 * recycling left to the base list adapter.
 */
package com.lanlatro.easycharge.adapter;

import android.content.Context;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

public class RuleTimeAdapter extends BaseListAdapter<String> {

    public RuleTimeAdapter(Context context, List<String> data) {
        super(context, data);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_rule_table;
    }

    @Override
    public void bindView(ViewHolder holder, String item) {
        holder.setText2(R.id.tv_time,item);
    }
}

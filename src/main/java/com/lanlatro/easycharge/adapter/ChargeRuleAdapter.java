/*
 * Binds each tier of a charge rule to one list row, showing its electric value next to its price,
 * with row creation and recycling left to the base list adapter.
 */
package com.lanlatro.easycharge.adapter;

import android.content.Context;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.entity.ChargeRuleJumpEntity;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

/**
  * 充电阶梯适配器
  */
public class ChargeRuleAdapter extends BaseListAdapter<ChargeRuleJumpEntity.RuleData.Param> {

    public ChargeRuleAdapter(Context context, List<ChargeRuleJumpEntity.RuleData.Param> data) {
        super(context, data);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_ladder_list;
    }

    @Override
    public void bindView(ViewHolder holder, final ChargeRuleJumpEntity.RuleData.Param item) {
        // Both values are shown as they are, with no formatting or unit added here.
        holder.setText2(R.id.tv_tempra, item.electric);
        holder.setText2(R.id.tv_unitPrice, item.price);

    }
}

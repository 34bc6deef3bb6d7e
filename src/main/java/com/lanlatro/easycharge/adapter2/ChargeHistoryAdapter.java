/*
 * Fills one charge record row: start time, amount with a ￥ prefix, station, charger code, address,
 * duration and energy with a 度 suffix. Wallet type "2" is labelled as the charging-card wallet and
 * anything else as the personal wallet; paystatus "1" shows the paid icon, any other value the
 * unpaid icon plus a remind icon that toggles a remind text and a divider line.
 */
package com.lanlatro.easycharge.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.entity.ChargeHistoryEntity;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

public class ChargeHistoryAdapter extends BaseListAdapter<ChargeHistoryEntity> {
    public ChargeHistoryAdapter(Context context, List<ChargeHistoryEntity> data) {
        super(context, data);
    }
    @Override
    public void bindView(final ViewHolder holder, ChargeHistoryEntity item) {
        holder.setText2(R.id.tv_charge_calander,(item.starttime))
        .setText2(R.id.tv_charge_money, AmountUtils.appendAmount(new StringBuilder(),"￥",item.orderamount))
        .setText2(R.id.tv_charge_area,(item.staname))
        .setText2(R.id.tv_charge_number,(item.chacode))
        .setText2(R.id.tv_charge_address,(item.address))
        .setText2(R.id.tv_charge_time,(item.duration))
        .setText2(R.id.tv_charge_electric,(item.power + "度"));
        holder.setText2(R.id.tv_charge_pay, TextUtils.equals(item.wallettype,"2") ?"充电卡钱包":"个人钱包");

        holder.setImageResource2(R.id.iv_pay_state,TextUtils.equals(item.paystatus,"1") ? R.drawable.paid :R.drawable.unpaid);
        holder.setVisible(R.id.iv_abnormal, TextUtils.equals(item.orderstatus,"3"));//异常订单
        holder.setVisible(R.id.iv_charge_history_list_remind, !TextUtils.equals(item.paystatus,"1"));//显示/不显示提醒组件
        // Both start hidden on each bind because convert views are reused, so text opened in one
        // record does not carry over to another.
        holder.setVisible(R.id.tv_remind_info, false).setVisible(R.id.view_line, false);
        holder.getConvertView().findViewById(R.id.iv_charge_history_list_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the current on-screen state, so a second tap hides them again.
                holder.setVisible(R.id.tv_remind_info, !holder.getConvertView().findViewById(R.id.tv_remind_info).isShown());//显示/不显示提醒详情组件
                holder.setVisible(R.id.view_line, !holder.getConvertView().findViewById(R.id.view_line).isShown());//显示/不显示充电记录条目之间的横线分隔符
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_charge_history;
    }

}

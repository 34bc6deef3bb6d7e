/*
 * Renders wallet recharge history rows in a list. The base adapter inflates the layout that
 * getLayoutId returns, then calls bindView for each entity to fill the date, channel and amount
 * texts.
 */
package com.lanlatro.easycharge.adapter2;

import android.content.Context;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.mine.entity.WalletHistoryEntity;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

public class WalletHistoryAdapter extends BaseListAdapter<WalletHistoryEntity> {
    public WalletHistoryAdapter(Context context, List<WalletHistoryEntity> list) {
        super(context, list);
    }
    @Override
    public void bindView(ViewHolder holder, WalletHistoryEntity entity) {
        // Each setText2 call chains on the result of the one before it. The amount gets a yen sign
        // in front, so money "50" shows as "￥50".
        holder
                .setText2(R.id.tv_wallet_history_date,entity.rechargetime)
                .setText2(R.id.tv_wallet_history_payway,entity.channl)
                .setText2(R.id.tv_money_amount,"￥".concat(entity.money));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_wallet_save_history;
    }
}

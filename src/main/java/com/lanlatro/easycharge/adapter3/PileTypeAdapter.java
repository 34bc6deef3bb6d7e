/*
 * Renders each charge-type label as a selectable row, highlighting the row whose position equals
 * the stored selection and choosing an icon from the label text. bindView first applies the
 * selected or unselected text color and check mark, then maps the label to a type code 0–3 and
 * that code to a drawable. Codes 2 and 3 reuse one bicycle drawable and are told apart only by a
 * color tint. setSelectedPosition stores the new index and rebinds every row, so only one row
 * keeps the selected style.
 */
package com.lanlatro.easycharge.adapter3;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

public class PileTypeAdapter extends BaseListAdapter<String> {
    public PileTypeAdapter(Context context, List<String> list, int defaultIndex) {
        super(context, list);
        // Field initializers run after super() and before this line, so defaultIndex overrides the
        // -1 default; an index outside the list leaves every row unselected.
        this.selectedPosition = defaultIndex;
    }

    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding all rows is what removes the highlight from the previously selected row.
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_pilestation;
    }

    @Override
    public void bindView(ViewHolder holder, String data) {
        // The holder's position is compared with selectedPosition, so the stored index must be in
        // the same numbering the holder reports.
        int position = holder.getPosition();
        if (position == selectedPosition) {//选中样式
            TextView textView = holder.findView(R.id.tv_pile_common);
            textView.setText(data);
            textView.setTextColor(context.getResources().getColor(R.color.station_select_text_select_color));
            ImageView selected = holder.findView(R.id.iv_selected);
            selected.setVisibility(View.VISIBLE);
        } else {//取消选中样式
            TextView textView = holder.findView(R.id.tv_pile_common);
            textView.setText(data);
            textView.setTextColor(context.getResources().getColor(R.color.station_select_text_unselect_color));
            ImageView selected = holder.findView(R.id.iv_selected);
            selected.setVisibility(View.INVISIBLE);
        }

        ImageView imageView = holder.findView(R.id.charge_pile_type);
        // 0 汽车快充, 1 汽车慢充, 2 电瓶车集中站, 3 电瓶车分布点
        int type = -1;
        switch (data) {
            case "汽车快充":
                type = 0;
                break;
            case "汽车慢充":
                type = 1;
                break;
            case "电瓶车集中站":
                type = 2;
                break;
            case "电瓶车分布点":
                type = 3;
                break;
        }
        // Clearing the filter first matters if the row's view is reused: a row that earlier showed
        // a tinted bicycle would otherwise keep the tint on a car icon.
        imageView.clearColorFilter();
        switch (type) {
            case 0:
                holder.setImageResource(R.id.charge_pile_type, R.drawable.electric_car_quick);
                break;
            case 1:
                holder.setImageResource(R.id.charge_pile_type, R.drawable.electric_car_slow);
                break;
            // Codes 3 and 2 share the bicycle drawable and differ only in the tint passed to
            // setColorFilter.
            case 3:
                holder.setImageResource(R.id.charge_pile_type, R.drawable.battery_bicycle_demo);
                imageView.setColorFilter(Color.parseColor("#00FF00"));
                break;
            case 2:
                holder.setImageResource(R.id.charge_pile_type, R.drawable.battery_bicycle_demo);
                imageView.setColorFilter(Color.parseColor("#008000"));
                break;
        }
    }
}

/*
 * Draws model names in a grid and highlights the one at selectedPosition with orange text and a
 * selected background, all others grey with the plain background; -1 highlights none.
 * setSelectedPosition only stores the index and leaves the redraw to the caller, while
 * selectPosition stores it and redraws.
 */
package com.lanlatro.easycharge.adapter2;

import android.content.Context;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.mine.entity.CarClassEntity;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

public class CarModelAdapter extends BaseListAdapter<CarClassEntity> {
    private int selectedPosition = -1;
    public CarModelAdapter(Context context, List<CarClassEntity> data) {
        super(context, data);

    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public void bindView(final ViewHolder holder, CarClassEntity item) {
        // Compares the row's position with the stored index, so at most one cell is highlighted.
        if(holder.getPosition() == selectedPosition){

            final TextView tv = (TextView) holder.findView(R.id.tv_pile_common);
            tv.setText(item.modelname);
            tv.setTextColor(context.getResources().getColor(R.color.btn_orange));
            tv.setBackgroundResource(R.drawable.background_select_modelstate);
        }else{
            final TextView tv = (TextView) holder.findView(R.id.tv_pile_common);
            tv.setText(item.modelname);
            tv.setTextColor(context.getResources().getColor(R.color.grey));
            tv.setBackgroundResource(R.drawable.background_noselect_modelstate);
        }
    }

    /**
     * Called from the model grid click so the highlight moves at once.
     */
    public void selectPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_carbrand;
    }
}

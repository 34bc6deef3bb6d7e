/*
 * Shows a list of car brands, each with name and logo, where tapping a row expands it to show a
 * grid of that brand's models taken from groupedModels at the same position. Only the last tapped
 * row stays open, because a tap on another row collapses the previous one. One model can be
 * selected across all grids: selectedGroupPosition and selectedModelPosition record it,
 * selectedModelAdapter points at the grid drawing it, and picking a model also sets
 * BindCarClassActivity.carClassSelected.
 */
package com.lanlatro.easycharge.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.mine.entity.CarClassEntity;
import com.lanlatro.easycharge.mine.view.activity.BindCarClassActivity;
import com.lanlatro.easycharge.util.ViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class CarClassAdapter extends BaseListAdapter<CarClassEntity>{
    /**
     * One flag per brand row, sized from data in the constructor; positions index it directly, so
     * the brand list must keep that size.
     */
    private boolean[] expandedFlags;
    /**
     * Starts at 0, so the first tap on any other row also sets row 0 to collapsed.
     */
    private int lastClickedPosition;
    /**
     * Indexed by brand row position; a row needs its own model list here before it can be
     * expanded.
     */
    private List<List<CarClassEntity> > groupedModels;
    private int selectedModelPosition = -1;//所选车型的position
    private int selectedGroupPosition = -1;//所选车型所在model的position
    public int getModelPosition(){
        return selectedModelPosition;
    }
    public int getGroupPosition(){
        return selectedGroupPosition;
    }
    /**
     * Grid adapter that currently draws the selected model, kept so its highlight can be cleared
     * when a model in another grid is picked.
     */
    protected CarModelAdapter selectedModelAdapter;
    private Context context2;
    public CarClassAdapter(Context context, List<CarClassEntity> data, List<List<CarClassEntity>> groupedModels) {
        super(context, data);
        this.groupedModels = groupedModels;
        this.context2 = context;
        expandedFlags = new boolean[data.size()];
        for (int i = 0; i < expandedFlags.length; i++) {
            expandedFlags[i] = false;
        }

    }

    @Override
    public void bindView(final ViewHolder holder, CarClassEntity item) {
        holder.setText2(R.id.tv_topcar_name,item.brandname);
        ImageView ivCarBrand = (ImageView) holder.getConvertView().findViewById(R.id.iv_car_brand);
        Glide.with(context2).load(ServerConfig.imageUrl+"module=sys&service=File&method=view&"+item.icon).placeholder(R.drawable.default_carbrand).into(ivCarBrand);

        // Toggles this row, then collapses the last tapped row if it differs; each setExpanded
        // redraws the list. Example: row 2 open, tap row 5, row 5 opens, row 2 closes and last
        // becomes 5; tap row 5 again and it just closes.
        holder.findView(R.id.rl_group_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExpanded(holder.getPosition())){
                    setExpanded(holder.getPosition(),false);
                }else {
                    setExpanded(holder.getPosition(),true);
                }
                if(lastClickedPosition!=holder.getPosition()){
                    setExpanded(lastClickedPosition,false);
                }
                lastClickedPosition = holder.getPosition();
            }
        });
        // The model grid is only bound for open rows; closed rows just hide its container.
        if(expandedFlags[holder.getPosition()]){
            bindModelGrid(holder);
            bindExpandState(holder,true);
        }else{
            bindExpandState(holder,false);
        }
    }

    private void bindExpandState(ViewHolder holder,boolean isExpanded){
        LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_show_submodel);
        layout.setVisibility(isExpanded?View.VISIBLE:View.GONE);

        holder.getConvertView().setBackgroundColor(context2.getResources().getColor(R.color.white));
    }

    private void bindModelGrid(final ViewHolder holder){
        GridView gv = (GridView) holder.findView(R.id.gv_car_model);

        // The first bind of a convert view creates the grid adapter and its click listener; a
        // reused view keeps both and only gets new data and selection in the else branch.
        if(gv.getAdapter() == null){
            final CarModelAdapter adapter = new CarModelAdapter(context2,groupedModels.get(holder.getPosition()));
            if(holder.getPosition() == selectedGroupPosition){
                adapter.setSelectedPosition(selectedModelPosition);
                selectedModelAdapter = adapter;
            }else{
                adapter.setSelectedPosition(-1);
            }

            gv.setAdapter(adapter);

            // The listener is created once per grid and reads the row from this tag, so a reused
            // grid, retagged below, reports its current brand.
            gv.setTag(holder.getPosition());//设置他所在的position
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BindCarClassActivity.carClassSelected = true;
                    // Clears the highlight in the grid that held the previous choice;
                    // selectedModelAdapter is set together with selectedGroupPosition, so it is
                    // non-null here.
                    if(selectedGroupPosition>=0){
                        selectedModelPosition = -1;
                        selectedModelAdapter.selectPosition(selectedModelPosition);

                    }
                    selectedGroupPosition = (int)parent.getTag();
                    selectedModelPosition = position;
                    selectedModelAdapter = (CarModelAdapter)parent.getAdapter();
                    selectedModelAdapter.selectPosition(position);
                }
            });
        }else{
            gv.setTag(holder.getPosition());
            CarModelAdapter adapter = (CarModelAdapter)gv.getAdapter();
            // Only the row holding the selection keeps its highlight; others get -1 so a reused
            // grid shows no other brand's highlight.
            if(holder.getPosition() == selectedGroupPosition){
                adapter.setSelectedPosition(selectedModelPosition);
                selectedModelAdapter = adapter;
            }else{
                adapter.setSelectedPosition(-1);
            }

            adapter.updateItems(groupedModels.get(holder.getPosition()));
        }
    }

    /**
     * Stores the flag and redraws the whole list; a position outside the brand count throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setExpanded(int position,boolean isExpanded){
        expandedFlags[position] = isExpanded;
        notifyDataSetChanged();
    }

    public boolean isExpanded(int position){
        return expandedFlags[position];
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_toplevel;
    }

}

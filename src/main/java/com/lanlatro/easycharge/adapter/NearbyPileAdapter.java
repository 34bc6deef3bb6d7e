/*
 * Lists nearby charging stations, one row each with name, address, idle count, a recent-users
 * line, a type icon, and the distance and travel time from the current position. The position
 * comes from the static location in StationMapPresenter, and routing also needs the static address
 * in ParkFragment; without them distance is blank or routing does nothing. Each bind also wires a
 * shared remind dialog, whose move button dismisses it and starts navigation to a station and
 * whose checkbox saves a preference.
 */
package com.lanlatro.easycharge.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.ui.fragment.ParkFragment;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.util.ViewHolder;

import lib.map.navi.util.MapNavigator;
import app.subscriptions.SubscriptionManager;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("SetTextI18n")
public class NearbyPileAdapter extends BaseListAdapter<SearchResultEntity> {

    /**
     * One dialog instance serves all rows; it is created on the first bind and reused afterwards.
     */
    private CommonDialog remindDialog;
    /**
     * The "not_remind" preference file, reopened on every bind; the checkbox writes its isRemind
     * key.
     */
    private SharedPreferences remindPrefs;

    private View dialogView;
    private CheckBox neverRemindBox;
    private Activity activity;

    private SubscriptionManager helper = new SubscriptionManager();
    private SearchResultEntity selectedEntity;
    private int selectedIndex;
    private String statusText;
    private final boolean remindEnabled;

    public NearbyPileAdapter(Context context, List<SearchResultEntity> data, boolean remindEnabled, Activity activity) {
        super(context, data);
        this.activity = activity;
        this.remindEnabled = remindEnabled;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public int getLayoutId() {
        return R.layout.item_nearpile_list;
    }

    /**
     * Computes the straight-line distance between the station and the current position, treated as
     * meters, and derives a travel time from it.
     */
    private void showDistance(ViewHolder holder, SearchResultEntity search) {
        LatLng startP = new LatLng(search.latitude, search.longitude);
        // Without a location fix, the distance and time fields are cleared.
        if(StationMapPresenter.currentLocation == null){
            holder.setText2(R.id.tv_changepile_distance, "");
            holder.setText2(R.id.tv_distance_time, "");
            return;
        }
        MyLocationData itemData = StationMapPresenter.currentLocation;
        LatLng endP = new LatLng(itemData.latitude,itemData.longitude);

        double distance= DistanceUtil.getDistance(startP, endP);
        // Over one kilometer shows kilometers to one decimal, otherwise whole meters: 2500 m gives
        // 2.5公里, 800 m gives 800米, and exactly 1000 m gives 1000米 because the test is strictly
        // greater.
        if(distance / 1000  > 1){
            DecimalFormat df = new DecimalFormat(".#");
            holder.setText2(R.id.tv_changepile_distance, df.format(distance / 1000) +"公里");
        }else{
            holder.setText2(R.id.tv_changepile_distance, new Double(distance).intValue()  + "米");
        }
        // Minutes at a fixed 30 km/h, which is distance divided by 500: 2500 m gives 5 minutes.
        double time = 60 * distance / 30000;
        // Whole minutes from 2 to 59 show as minutes, 60 and above split into hours and minutes
        // (45000 m gives 90, shown as 1小时30分钟), and 0 or 1 shows 1分钟.
        if(new Double(time).intValue() < 60 && new Double(time).intValue() > 1){
            holder.setText2(R.id.tv_distance_time, new Double(time).intValue()  + "分钟");
        }else if(new Double(time).intValue() > 59){
            holder.setText2(R.id.tv_distance_time, new Double(time).intValue() / 60  + "小时"+ new Double(time).intValue() % 60  + "分钟");
        }else{
            holder.setText2(R.id.tv_distance_time,  "1分钟");
        }
    }

    /**
     * Types 1 and 2 use the quick and slow car icons with any tint cleared; 3 and 5 share the
     * battery icon with two different green tints; any other type leaves the view's previous icon
     * and tint in place.
     */
    private void setStationTypeIcon(ViewHolder holder, SearchResultEntity search) {
        if (search == null) return;
        ImageView image = (ImageView) holder.findView(R.id.charge_pile_type);
        switch (search.stationtype) {
            case 1://直流
                image.clearColorFilter();
                holder.setImageResource(R.id.charge_pile_type, R.drawable.electric_car_quick);
                break;
            case 2://交流
                image.clearColorFilter();
                holder.setImageResource(R.id.charge_pile_type, R.drawable.electric_car_slow);
                break;
            case 3://换电
                holder.setImageResource(R.id.charge_pile_type, R.drawable.battery_bicycle_demo);
                image.setColorFilter(Color.parseColor("#008000"));

                break;
            case 5://电动车换电
                holder.setImageResource(R.id.charge_pile_type, R.drawable.battery_bicycle_demo);
                image.setColorFilter(Color.parseColor("#00FF00"));
                break;
        }
    }

    @Override
    public void bindView(ViewHolder holder, final SearchResultEntity item) {
        // Names over 12 characters are cut to 12 plus "...". The length test runs after trimming.
        // staname must be non-null.
        String staname = item.staname.toString().trim().length() > 12 ? item.staname.toString().trim().substring(0, 12) + "..." : item.staname.toString().trim();
        // The prefix 最近2天有 is five characters, so the colored span runs from index 5 over the
        // count's length and marks only the number; getHadCharage must not be null, since its
        // length is taken.
        SpannableStringBuilder builder = new SpannableStringBuilder("最近2天有"+item.getHadCharage()+"人充电");
        ForegroundColorSpan green = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.how_many_charge));
        builder.setSpan(green, 5,5 + item.getHadCharage().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)holder.getConvertView().findViewById(R.id.tv_recently)).setText(builder);
        holder.setText2(R.id.tv_park_name, staname);
        holder.setText2(R.id.tv_park_address, item.address);
        holder.setText2(R.id.tv_park_distance, item.idle + " ");
        showDistance(holder, item);
        setStationTypeIcon(holder, item);
        activity.getLayoutInflater();
        // A new dialog view is inflated and wired for this item on every bind, while remindDialog
        // is built from the view of the first bind only.
        dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_remind, null);
        if(remindDialog == null)
            remindDialog = new CommonDialog(context, dialogView, true);
        // Mode 0 is Context.MODE_PRIVATE.
        remindPrefs = (SharedPreferences) context.getSharedPreferences("not_remind", 0);
        //设置不提示复选框点击事件监听
        neverRemindBox = (CheckBox) dialogView.findViewById(R.id.cb_never_remind);
        neverRemindBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously on the calling thread; the stored value is the
                // checkbox state itself.
                SharedPreferences.Editor editor = remindPrefs.edit();
                editor.putBoolean("isRemind", isChecked);
                editor.commit();
            }
        });
        // The dialog is dismissed first, then openRoute runs for the item captured when this
        // listener was set.
        dialogView.findViewById(R.id.dialog_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindDialog.dismiss();
                TextUtils.equals(AppManager.getInstance().getCurrentActivity()
                        .getLocalClassName().toString(),"ui.activity.MyFavoritesActivity");
                openRoute(item);

            }
        });
        dialogView.findViewById(R.id.dialog_alive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindDialog.dismiss();
            }
        });

    }
    public void openRoute(SearchResultEntity item) {//路径规划

        // Both ParkFragment's static address and the static current location are needed; if either
        // is missing the call returns with no feedback.
        if(ParkFragment.mPopAddr == null || StationMapPresenter.currentLocation == null)return;
        MyLocationData itemData = StationMapPresenter.currentLocation;
        // The route runs from the current position, labelled with ParkFragment's address, to the
        // station's coordinates and address.
        MapNavigator.navigate(new LatLng(itemData.latitude,itemData.longitude), new LatLng(item.latitude,item.longitude), ParkFragment.mPopAddr, item.address, (Activity)activity);

    }
    /**
     * The position argument is not used; the whole list is redrawn.
     */
    public void refresh(int position) {
        notifyDataSetChanged();

    }
}

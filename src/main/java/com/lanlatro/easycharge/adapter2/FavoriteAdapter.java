/*
 * Binds favourite station rows and runs a charger reservation flow. Each row shows a name cut to
 * 12 characters, a recent-charge count in a coloured span, idle count, formatted distance, a
 * station-type icon and a travel time estimated from the straight-line distance to
 * StationMapPresenter.currentLocation; it also wires a reminder dialog whose confirm button starts
 * map navigation. reserveSpot asks for an appointment for currentStation, then reserveAppointment
 * polls its status through handler every 2 seconds while it stays 0, up to 5 checks in all.
 * appointId and remainingChecks are shared by the direct requests and the handler's message codes,
 * and cancelRefresh stops a queued check.
 */
package com.lanlatro.easycharge.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseEntity;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.nearby.entity.ApointStatusEntity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.ui.fragment.ParkFragment;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.JsonUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.util.ViewHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.jalrinor.ApiException2;
import app.subscriptions.SubscriptionManager;
import lib.map.navi.util.MapNavigator;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavoriteAdapter extends BaseListAdapter<SearchResultEntity> {
    /**
     * Collects the subscriptions of both the appointment and the status requests.
     */
    private SubscriptionManager subscriptions = new SubscriptionManager();
    private String appointId;
    /**
     * Checks left for the current appointment; reset to 5 whenever a new appointment id arrives
     * and counted down on each pending status.
     */
    private int remainingChecks;
    /**
     * reserveSpot reads its staid, so it must be non-null before that call.
     */
    private SearchResultEntity currentStation;
    private Activity activity;
    public FavoriteAdapter(Context context, List<SearchResultEntity> data,Activity activity) {
        super(context, data);
        this.activity = activity;
    }

    private void bindDistance(ViewHolder holder,SearchResultEntity item){
        holder.setText2(R.id.tv_changepile_distance, ActivityUtils.formatDistance(item.distance));
    }
    private void postRefresh(){
        // Queues refreshRunnable on handler to run after 2000 ms; the runnable reads the appointId
        // field when it runs, not when it was queued.
        handler.postDelayed(refreshRunnable,2000);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            reserveAppointment(appointId);
        }
    };

    /**
     * On success the returned id is stored, the counter reset to 5 and the first status check made
     * at once; errors show the server message and failures a fixed toast.
     */
    public void reserveSpot(){
        Subscription subs = ChargeApi.getInstance().appointCharger(currentStation.staid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginExpiredPresenter<ApointStatusEntity>(context) {

                    @Override
                    public void onSuccess(ApointStatusEntity data) {
                        appointId = data.appointid;
                        remainingChecks = 5;
                        reserveAppointment(appointId);

                    }

                    @Override
                    protected void onError(ApiException2 e) {
                        ToastUtils.showToast(e.getErrorMessage());
                    }

                    @Override
                    protected void onFailure(ApiException2 e) {
                        ToastUtils.showToast("预约失败");
                    }
                });
        subscriptions.add(subs);
    }


    private void bindStationType(ViewHolder holder,SearchResultEntity item){
        if(item!=null) {
            // Types 1, 2 and 3 pick the quick, slow and bicycle icons; any other value sets no
            // image.
            switch (item.stationtype) {
                case 1:
                    holder.setImageResource2(R.id.favorite_pile_type,R.drawable.electric_car_quick);
                    break;
                case 2:
                    holder.setImageResource2(R.id.favorite_pile_type,R.drawable.electric_car_slow);
                    break;
                case 3:
                    holder.setImageResource2(R.id.favorite_pile_type,R.drawable.battery_bicycle);
                    break;

            }
        }
    }

    /**
     * Removes only a check that is still queued on handler.
     */
    public void cancelRefresh(){
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Shared by all rows; each bindView replaces preferences, remindView and checkbox.
     */
    private SharedPreferences preferences;
    private CommonDialog remindDialog;
    private View remindView;
    private CheckBox checkbox;
    @Override
    public void bindView(final ViewHolder holder, SearchResultEntity item) {
        String stationName;
        //更改充电站名称限制，长度大于12，显示省略号
        if(item.staname.length() > 12){
            stationName = item.staname.toString().trim().substring(0,12)+"...";
        }else{
            stationName = item.staname.toString().trim();
        }
        //显示字符串中间部分个别字符带颜色
        String money = "最近2天有"+ item.getHadCharage() +"人充电";
        SpannableStringBuilder builder = new SpannableStringBuilder(money);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.how_many_charge));
        // The span starts at 5, the length of the text before the count, and covers the count.
        // Example: a count of "37" colours characters 5 and 6.
        builder.setSpan(blueSpan, 5, 5 + item.getHadCharage().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) holder.getConvertView().findViewById(R.id.tv_recently)).setText(builder);

        holder.setText2(R.id.tv_park_name,(stationName));

        holder.setText2(R.id.tv_park_address,(item.address));
        // The idle count is shown with a trailing space.
        holder.setText2(R.id.tv_park_distance,(item.idle+" "));

        bindDistance(holder,item);
        bindStationType(holder,item);

        LatLng point0 = new LatLng(item.latitude, item.longitude);
        LatLng point1 = null;
        double distance = 0;

        if (StationMapPresenter.currentLocation != null) {
            point1 = new LatLng(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude);
        }

        // Without a current location distance stays 0, which later shows as 1 minute.
        if (point1 != null) {
            //此处为利用经纬度求得两点之间的直线距离
            distance = DistanceUtil.getDistance(point0, point1);
        }
        //根据直线距离算出大概所需要的时间
        int time = new Double(distance*60/30000).intValue();
        // time is distance*60/30000 truncated, i.e. minutes at 30000 distance units per hour.
        // Values 2 to 59 show minutes, 60 or more show hours and minutes, and 0 or 1 show 1分钟.
        // Example: 45000 gives 90, shown as 1小时30分钟.
        if(time < 60 && time > 1){
            holder.setText2(R.id.tv_distance_time,(time+"分钟"));
        }else if(time > 59){
            holder.setText2(R.id.tv_distance_time,(time/60+"小时"+time%60+"分钟"));
        }else{
            holder.setText2(R.id.tv_distance_time,("1分钟"));
        }


        //导航提示，不再提示
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated again on every bind, while the dialog below is built only once, from the view
        // inflated on the first bind.
        remindView = LayoutInflater.from(context).inflate(R.layout.dialog_remind, null);
        if (remindDialog == null) {
            remindDialog = new CommonDialog(context, remindView, true);
        }
        // Each checkbox toggle writes its state under "isRemind" in the "not_remind" preferences,
        // with commit writing synchronously.
        preferences = this.context.getSharedPreferences("not_remind", android.content.Context.MODE_PRIVATE);
        checkbox = (CheckBox) remindView.findViewById(R.id.cb_never_remind);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isRemind", b);
                editor.commit();
            }
        });
        remindView.findViewById(R.id.dialog_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindDialog.dismiss();
                // Navigates to the station bound in this row after closing the dialog.
                navigateTo(item);
            }
        });
        remindView.findViewById(R.id.dialog_alive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindDialog.dismiss();
            }
        });
    }


    /**
     * Status 0 means still pending: the counter drops and another check is queued while it stays
     * above 0; status 1 shows success and 2 shows the server's message. Example: from 5, five
     * pending results take the counter to 4, 3, 2, 1, 0, so five checks run, the first at once and
     * four more 2 seconds apart.
     */
    private void reserveAppointment(String appointId){

        Subscription subs = ChargeApi.getInstance().getAppointResult(appointId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginExpiredPresenter<ApointStatusEntity>(context) {

                    @Override
                    public void onSuccess(ApointStatusEntity data) {
                        int status = data.appointstatus;
                        if(status == 0){
                            remainingChecks = remainingChecks - 1;
                            if(remainingChecks > 0){
                                postRefresh();
                            }

                        }else if(status == 1){
                            ToastUtils.showToast("预约成功");
                        }else if(status == 2){
                            ToastUtils.showToast(data.msg,context);
                        }
                    }

                    @Override
                    protected void onError(ApiException2 e) {
                        ToastUtils.showToast(e.getErrorMessage());
                    }

                    @Override
                    protected void onFailure(ApiException2 e) {
                        ToastUtils.showToast("预约失败");
                    }

                });

        subscriptions.add(subs);
    }

    public void navigateTo(SearchResultEntity item) {
        // Navigation needs both ParkFragment.mPopAddr as the start label and a current location;
        // otherwise nothing happens.
        if (ParkFragment.mPopAddr != null && StationMapPresenter.currentLocation != null) {

            LatLng sourceLL = new LatLng(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude);
            LatLng endLL = new LatLng(item.latitude, item.longitude);

            MapNavigator.navigate(sourceLL, endLL, ParkFragment.mPopAddr, item.address, activity);
        }
    }

    /**
     * Also the queue for delayed status checks. For codes 100023 and 100024 onSpecialMessage
     * parses the handler's errorMessage text into BaseEntity; state 0 or 2 shows messageList and
     * state 1 continues the flow.
     */
    MessageHandler handler = new MessageHandler() {
        @Override
        public void onSpecialMessage(Message msg) {
            switch (msg.arg1) {
                case 100023:
                    BaseEntity api = JsonUtils.fromJson2(errorMessage, BaseEntity.class);
                    switch (api.state){
                        case 0:
                            ToastUtils.showToast(api.messageList,context);
                            break;
                        case 2:
                            ToastUtils.showToast(api.messageList,context);
                            break;
                        case 1:
                            JSONObject result = JSON.parseObject(errorMessage);
                            // As in reserveSpot, the new id resets the counter and is checked at
                            // once.
                            appointId = result.getString("appointid");
                            remainingChecks = 5;//设置预约查询状态的次数
                            reserveAppointment(appointId);
                            break;
                    }

                    break;
                case 100024:
                    BaseEntity api1 = JsonUtils.fromJson2(errorMessage, BaseEntity.class);
                    switch (api1.state){
                        case 0:
                            ToastUtils.showToast(api1.messageList,context);
                            break;
                        case 2:
                            ToastUtils.showToast(api1.messageList,context);
                            break;
                        case 1:
                            JSONObject result1 = JSON.parseObject(errorMessage);
                            // Same pending, success and message handling as reserveAppointment,
                            // read from the raw JSON.
                            int appointStatus = result1.getIntValue("appointstatus");

                            if(appointStatus==0){
                                remainingChecks = remainingChecks - 1;
                                if(remainingChecks > 0){
                                    postRefresh();
                                }
                            }else if(appointStatus==1){
                                ToastUtils.showToast("预约成功");
                            }else if(appointStatus==2){
                                ToastUtils.showToast(api1.messageList,context);
                            }

                            break;
                    }
                default:
                    break;
            }
        }

        @Override
        public void handleCommonMessage(Message msg) {
            // Both codes show the same failure toast.
            switch (msg.arg1) {
                case 100023:
                    ToastUtils.showToast("预约失败",context);
                    break;
                case 100024:
                    ToastUtils.showToast("预约失败",context);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.item_favorite_list;
    }

}

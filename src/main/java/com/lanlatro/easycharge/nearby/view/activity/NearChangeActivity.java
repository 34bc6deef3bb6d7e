/*
 * Lists nearby charging stations, taken either from a station list passed in the launching intent
 * under "stas" or, when there are no extras, from PileSelectPresenter results. onCreate sets up
 * the title bar and calls onRetryLoad. onRetryLoad binds the list, swipe and loading views, starts
 * the loading animation, and runs initActionBarViews to pick the data source and build the
 * NearbyPileAdapter. The NearbyMapView callbacks (onData, showLoading, hideLoading, showError,
 * onError, refreshMarkers) update the views and post handler messages. Tapping a row opens
 * ParkBenthDetailActivity for a result, and a "com.action.finishNearChangeActivity" broadcast
 * closes the activity.
 */
package com.lanlatro.easycharge.nearby.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BaseListView;
import com.lanlatro.easycharge.adapter.NearbyPileAdapter;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.presenter.PileSelectPresenter;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.view2.NearbyMapView;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import com.lanlatro.easycharge.util.HandlerUtils;

import j.a.a.a.c.o;

import java.util.List;

public class NearChangeActivity extends BaseListActivity<PileSelectPresenter> implements NearbyMapView {

    private RelativeLayout loadingLayout;
    /**
     * A non-null value means passed-list mode; onLoadMoreData and the item click listener branch
     * on it.
     */
    private Bundle intentExtras;
    /**
     * Set only in passed-list mode, where item clicks index into it by list position.
     */
    List<SearchResultEntity> stations;
    private PileSelectPresenter stationPresenter;
    private o listPositionStore;

    /**
     * stationPresenter must already be set by initWidgets, because the branch without extras calls it.
     */
    private void initActionBarViews() {
        // Any non-null extras bundle selects the passed-list branch.
        intentExtras = this.getIntent().getExtras();
        if (intentExtras != null) { // 带站点列表启动
            // Refresh is flagged on, but the swipe gesture is disabled because the passed list is
            // fixed. The loading view is hidden because the data is already present.
            refreshEnabled = true;
            swipeLayout.setEnabled(false);
            loadingLayout.setVisibility(View.GONE);
            stations = (List<SearchResultEntity>) intentExtras.getSerializable("stas");
            // The adapter has to exist before onData, which calls adapter.updateItems.
            adapter = new NearbyPileAdapter(NearChangeActivity.this, stations, false, this);
            onData(stations);
            // These views are looked up after onData has run, so the GONE settings below are what
            // stay in place for them.
            titleView = (TextView) findViewById(R.id.tv_actionbar_center);
            final ImageView rightIcon2 = (ImageView) findViewById(R.id.iv_actionbar_right2);
            final ImageView rightIcon1 = (ImageView) findViewById(R.id.iv_actionbar_right1);
            titleView.setText("周边充电站点");
            rightIcon2.setVisibility(View.GONE);
            rightIcon1.setVisibility(View.GONE);
        } else { // 无传入数据时按定位加载
            onRefreshData();
            // The adapter is built after onRefreshData, from whatever
            // stationPresenter.getResults() holds at that moment.
            adapter = new NearbyPileAdapter(NearChangeActivity.this, stationPresenter.getResults(),false, NearChangeActivity.this);
        }
    }

    @Override
    protected void onRefreshData() {
        // Loading starts only once StationMapPresenter.currentLocation is known. Otherwise the
        // loading view is shown and nothing is requested.
        if (StationMapPresenter.currentLocation != null) {
            stationPresenter.start();
        } else {
            showLoading();
        }
    }

    @Override
    protected void onLoadMoreData() {
        // In passed-list mode there is nothing more to fetch, so loading is simply hidden.
        // Otherwise, with a known location, the presenter's stop() is called.
        if (intentExtras != null) {
            hideLoading();
        } else {
            if (StationMapPresenter.currentLocation != null) {
                stationPresenter.stop();
            } else {
                showLoading();
            }
        }
    }

    /**
     * Request code used when the station detail screen is started from an item click.
     */
    public static final int REQUEST_DETAIL = 1000;

    @Override
    public void initWidgets() {
        // Creates the presenter used by onRefreshData, onLoadMoreData, item clicks, onData and the
        // title bar buttons.
        stationPresenter = new PileSelectPresenter(this, this);

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onRetryLoad() {
        // Views are looked up again on each call, so a retry rebinds them before the adapter and
        // list are rebuilt.
        listView = (BaseListView) findViewById(R.id.main_sample_lv);
        swipeLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
        loadingLayout = (RelativeLayout) findViewById(R.id.animload);
        loadingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
        // The AnimationDrawable is started in a posted Runnable, once the view is attached,
        // because starting it earlier may show no animation.
        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable drawable = (AnimationDrawable) loadingLayout.getBackground();
                drawable.start(); // 开始播放
            }
        });
        initActionBarViews();
        initListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                SearchResultEntity entity;
                // Takes the entity from the same source the adapter was built from: the passed
                // list, or the presenter result at that position.
                if (intentExtras != null)
                    entity = stations.get(position);
                else
                    entity = stationPresenter.getResult(position);
                // A null result opens no detail screen.
                if (entity != null) {
                    Intent intent = new Intent();
                    intent.setClass(NearChangeActivity.this, ParkBenthDetailActivity.class);
                    // Passes the station under "benth" with "isnet" set to false.
                    intent.putExtra("benth", entity);
                    intent.putExtra("isnet", false);
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            }
        });
    }

    @Override
    public void refreshMarkers() {
        // On this screen it only hides the loading view.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    @TargetApi(21)
    public void onData(List resultList) {
        // Shows the search icon and sets the title from the charge type: "5" gives the
        // electric-bike list title, and anything else gives the station list title. The title step
        // is skipped when centerTitle or stationPresenter is null.
        rightIcon1.setVisibility(View.VISIBLE);
        if (centerTitle != null && stationPresenter!=null)
            if ("5".equals(stationPresenter.getChargeType())) {
                centerTitle.setText("电瓶车分布点列表");
            } else {
                centerTitle.setText("充电站点列表");
            }
        // Replaces the adapter items, scrolls back to the first row, and then turns refresh off.
        adapter.updateItems(resultList);
        swipeLayout.setVisibility(View.VISIBLE);
        listView.setSelection(0);
        HandlerUtils.sendMessage(handler, 65539);
        enableRefresh(false);
    }

    @Override
    public LatLng getCenterPoint() {
        // Has no null check, so it needs StationMapPresenter.currentLocation to be set. The result
        // is also kept in centerLatLng.
        MyLocationData data = StationMapPresenter.currentLocation;
        centerLatLng = new LatLng(data.latitude, data.longitude);
        return centerLatLng;
    }

    private TextView titleView;
    private FinishReceiver finishReceiver;
    private LatLng centerLatLng;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_pile);
        setTitleBarWithRightIcon(65554, "充电站点列表", null, 0, 0, R.drawable.main_search_white_icon_glay,
                R.drawable.main_filter_orange);

        // onRetryLoad runs before the icon setup below, so the list views and adapter exist first.
        onRetryLoad();
        // Both right icons get the same 38 by 38 dp size, with a 5 dp top margin and a 1 dp right
        // margin. At density 2.0, 38 dp becomes (int)(0.5 + 76) = 76 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(
                NearChangeActivity.this, new Float(38)), dpToPx(NearChangeActivity.this,
                new Float(38)));
        layoutParams.setMargins(0, dpToPx(NearChangeActivity.this, new Float(5)), dpToPx(
                NearChangeActivity.this, new Float(1)), 0);
        rightIcon2.setLayoutParams(layoutParams);
        rightIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stationPresenter.showStationTypeDialog();
            }
        });
        // 搜索充电桩
        rightIcon1.setVisibility(View.GONE);
        rightIcon1.setLayoutParams(layoutParams);
        rightIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The search screen is opened with the tag "NearChangeActivity.class" in its
                // extras.
                intent.setClass(NearChangeActivity.this, SearchAcitivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("tag", "NearChangeActivity.class");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        stationPresenter.loadStationTypes();

        // The receiver registered here is unregistered in onDestroy. Any broadcast with this
        // action closes the activity.
        IntentFilter intentFilter = new IntentFilter(
                "com.action.finishNearChangeActivity");
        finishReceiver = new FinishReceiver();
        registerReceiver(finishReceiver, intentFilter); // 动态注册一个广播

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver); // 取消动态注册的广播
    }

    @Override
    @TargetApi(21)
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The store is recreated on every stop. top is the pixel offset of the first visible row,
        // and stays 0 when the list shows no rows.
        listPositionStore = new o(NearChangeActivity.this, "listPosition");
        View v = listView.getChildAt(0);
        int top = 0;
        if (v != null)
            top = v.getTop();
        listPositionStore.a("top", Integer.valueOf(top));
    }

    @Override
    public void showLoading() {
        // The list is hidden and the loading animation shown while loading; the handler message
        // drives the rest.
        swipeLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(65541);
    }

    @Override
    public void hideLoading() {
        handler.sendEmptyMessage(65542);
    }

    @Override
    public void showError() {
        // Hides the list and leaves the rest to the handler message.
        swipeLayout.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessage(65540);
    }

    @Override
    public void onError(int msg) {
        // The error code is forwarded unchanged as a handler message.
        HandlerUtils.sendMessage(handler, msg);
    }

    public int dpToPx(Context c, float f) {
        // Multiplies dp by the display density and rounds half up by adding 0.5 before truncating.
        // For example, 5 dp at density 1.5 is 7.5, and adding 0.5 gives 8.
        return (int) (0.5F + f * c.getResources().getDisplayMetrics().density);
    }

    /**
     * Finishes the activity on any intent it receives; it is registered only for the finish
     * action.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NearChangeActivity.this.finish();
        }
    }

    /**
     * Returns null; this screen's adapter is built in initActionBarViews instead.
     */
    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

}

/*
 * Shows a Baidu map of charging stations. It builds the map view, draws each search result as a
 * tappable bitmap overlay, and shows station details in a bottom popup and in an info window. Data
 * flows through the static StationMapPresenter mParkPtr: this fragment calls it to locate, search
 * and animate the map, and it calls back through the BaiduMapView methods here, such as
 * addOverLayView, setPoiNumber and showPagerWindow. Each map move ends in onMapStatusChangeFinish,
 * which runs a throttled search at the new centre unless a just-shown info window suppressed it
 * through isLoad and showWinType. Lifecycle methods start and stop locating, rebuild the overlays,
 * and register and unregister the RxBus subscriber and two broadcast receivers.
 */
package com.lanlatro.easycharge.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseFragment;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.view2.BaiduMapView;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.mine.view.activity.OrderActivity;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.nearby.view.activity.NearChangeActivity;
import com.lanlatro.easycharge.nearby.view.activity.SearchAcitivity;
import com.lanlatro.easycharge.ui.view.AlarmView;
import com.lanlatro.easycharge.ui.view.ChangePilePager;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.DensityUtils;
import com.lanlatro.easycharge.util.DeviceUtils;
import com.lanlatro.easycharge.util.FileWriteUtils;
import com.lanlatro.easycharge.util.GeoUtils;
import com.lanlatro.easycharge.util.NetworkUtils;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import com.bumptech.glide.Glide;

import j.a.a.a.c.r;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import rxbus.ecaray.com.rxbuslib.rxbus2.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus2.RxBusReact;

/**
 * Abstract: subclasses supply initPopupData, which fills the popup for the station at a given
 * result index. initView binds the detail fields to rootView widgets, and showPopupWindow later
 * rebinds several of the same fields to the popup's widgets.
 */
@SuppressLint("ValidFragment")
@RuntimePermissions
public abstract class ParkFragment extends BaseFragment implements
        BaiduMapView, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        MKOfflineMapListener {

    /**
     * Threshold for loadNearPoi. A finger pan searches again only when GeoUtils.getDistance
     * reports more than this between the new centre and mLastCenter.
     */
    public static final int SEARCH_DISTANCE=5000;
    /**
     * Zoom level used whenever animateAndSearchPark or changeMapViewStatus animates the map to a
     * point.
     */
    public static final int DEFAULT_ZOOMLEVEL=15;
    /**
     * Set in onAttach. It is used to start the network settings screen and to read the not_remind
     * preferences.
     */
    public Activity context;
    protected SearchResultEntity mEntity;
    /**
     * Message code that uiHandler reacts to. RefreshMapView posts it with a LatLng as obj.
     */
    protected static final int REFRESH_MAP = 0x10000;
    /**
     * Static, so every instance shares it and each initPresenter call replaces it. The static
     * requestLocClick and both receivers reach whichever presenter was created last.
     */
    protected static StationMapPresenter mParkPtr;
    protected ImageView iv_appoint;
    protected TextView tv_appoint;
    protected TextView tv_park_name;
    protected TextView tv_park_count;
    protected TextView tv_distance;
    protected LinearLayout ll_benth_delookmap;
    protected LinearLayout ll_benth_destartnavegation;
    protected RelativeLayout rl_pile_detail;
    protected TextView tv_distance_time;
    protected RelativeLayout rl_charge_all_info;
    protected TextView tv_address;
    ImageView iv_filter;
    ImageView iv_filter_car;
    ImageView iv_filter_bike;
    /**
     * 推出专属的布局
     */
    protected ChangePilePager mChangeInfoPager;
    protected TextView tvRecently;
    /**
     * Set before programmatic map moves. The next loadNearPoi then searches that centre whatever
     * the distance, and clears the flag after the search.
     */
    public boolean isAnimateMap=false;
    /**
     * Overlay views in the same order as the presenter's search results: slot i holds result i,
     * and the view's tag is i. clearBaduMap and onPause clear the list, and addOverLayView
     * rebuilds it.
     */
    public List<ImageView> mLocviews;
    public List<SearchResultEntity> nearPileList;

    /**
     * Static flag set to true whenever this fragment launches another screen.
     */
    public static boolean isNoneMove = false;
    public StationMapPresenter mParkPtr1;
    public RelativeLayout rlay_map; // 地图容器
    public MapView mMapView;
    public InfoWindow mInfoWindow;
    public TextView tv_charge_descri;
    public RelativeLayout rl_have_data;
    public ImageView iv_map_center_nonedata;
    public ImageView iv_map_center_havedata;
    public TextView tv_map_time;
    public TextView tv_charge;
    public ImageView iv_window_arrow;
    public ScaleAnimation scale;
    public RelativeLayout rl_disconnect_network;
    public LatLng nearLatLng;
    public AlarmView rl_order_alarm;
    public NetWorkStateRecevier mNetWorkStateRecevier;
    /**
     * Last reverse-geocoded address, written by GetAddress. It is static, so all instances share
     * one value.
     */
    public static String mPopAddr;
    public GetAddress mGetAddressListener;
    public GeoCoder mGetCoder;
    // 监听广播
    public LocationBroadcast locationBroadcast;
    // 当前地图中心点
    public LatLng mCurrentCenter;
    // 上次地图中心点
    public LatLng mLastCenter;
    /**
     * Result index of the last tapped overlay. The dialog_move case in onClick reads it to start
     * navigation to that station.
     */
    public int index = -1;
    // 离线地图的城市id
    public int cityId = -1;
    public MKOfflineMap mOffline = null;
    /**
     * Cleared in onStop, set again by the locate button and by setFirstLoc, and reported to the
     * presenter through isFirstLoc().
     */
    public boolean isFirstLoc = true;
    /**
     * Set by setNonePager so that the next loadNearPoi searches unconditionally. prepareSearchPoiO
     * clears it.
     */
    public boolean isForceLoad = false; // 强制加载地图
    /**
     * When false, the next onMapStatusChangeFinish skips its search and sets this back to true.
     * showPagerWindow clears it before centring the map on a station.
     */
    public boolean isLoad = true;
    /**
     * Set when the user confirms the permission explanation dialog. onResume then requests a
     * location once and clears it.
     */
    private Boolean isPermission = false;
    // 是否需要恢复选中覆盖物的动画
    public boolean isAnimationIndex = true;
    // 当前执行动画的覆盖物下标
    public int overLayAnimationIndex = -1;
    protected SharedPreferences sp;
    protected CommonDialog mRemindDialog;
    public View mRemindDialogView;
    public CheckBox cb_never_remind;
    public PopupWindow mPopupWindow;
    public View view;
    /**
     * Time of the last search accepted by prepareSearchPoiO, in milliseconds since the epoch; 0
     * means no search yet.
     */
    public long mRequestTime = 0;
    /**
     * Delayed locate started on every onCreateView, and unsubscribed in onPause and onDestroy.
     */
    private Subscription mLocateTimer;

    /**
     * Asks for fine and coarse location through PermissionX. If both are granted, a location
     * request goes out at once. Otherwise the current time is saved under the location preference
     * key, and onClick checks that time against a 48-hour window before offering the explanation
     * dialog again.
     */
    private void initPermission() {
        com.permissionx.guolindev.PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new com.permissionx.guolindev.callback.RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            requestLocClick();
                        } else {
                            Log.e("fred", "onResult: 拒绝了权限");
                            PreferenceUtils.put(getContext(), "location", Long.valueOf(System.currentTimeMillis()));
                            r.b(getContext(), "您拒绝了应用位置权限，请前往应用设置，授予应用位置权限");
                        }
                    }
                });
    }

    //ppw展示模式
    public int showWinType = 0;

    /**
     * Static so that the broadcast receiver and the permission callback can trigger locating. It
     * does nothing if no presenter has been created yet.
     */
    public static void requestLocClick() {
        if (mParkPtr != null) {
            mParkPtr.requestLocation();
        }
    }

    /**
     * Routes the centre through uiHandler, so animateAndSearchPark runs on the handler's thread. A
     * null centre is dropped here.
     */
    @Override
    public void RefreshMapView(LatLng center) {
        if (center != null) {
            Message msg = Message.obtain();
            msg.obj = center;
            msg.what = REFRESH_MAP;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Only reverse-geocode results are used; forward results are ignored. The address is stored in
     * the static mPopAddr.
     */
    class GetAddress implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            mPopAddr = result.getAddress();
        }
    }

    @Override
    public void setImageMessage(final ImageMessageEntity entity) {
        showMessageDialog(entity);
    }

    /**
     * Creates the MapView in code with the compass, zoom, scale and overlook controls turned off,
     * and adds it to the fl_localtion_map container, so rootView must already be inflated.
     * mMapView keeps the view for lifecycle calls and overlays, and the BaiduMap is returned to
     * the caller.
     */
    @Override
    public BaiduMap addMapView() {
        BaiduMapOptions bmo = new BaiduMapOptions();
        bmo.compassEnabled(false);
        bmo.zoomControlsEnabled(false);
        bmo.scaleControlEnabled(false);
        bmo.overlookingGesturesEnabled(false);
        mMapView = new MapView(getActivity(), bmo);
        FrameLayout fl_content = (FrameLayout) rootView.findViewById(R.id.fl_localtion_map);
        fl_content.addView(mMapView);
        BaiduMap bd = mMapView.getMap();
        return bd;
    }

    /**
     * Marks the move as an animation so that loadNearPoi searches the new centre. It then animates
     * to the point at zoom 15 and starts a reverse geocode that fills mPopAddr.
     */
    public void animateAndSearchPark(LatLng centerLatlng) {
        isAnimateMap=true;
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(centerLatlng, DEFAULT_ZOOMLEVEL);
        mParkPtr.animateMap(msu);
        getAddress(centerLatlng);
    }

    /**
     * 将地图移动到指定站点的位置
     */
    @RxBusReact(clazz = SearchResultEntity.class, tag = Tags.CHAGE_VIEW)
    public void changeMapViewStatus(SearchResultEntity name) {
        // A coordinate of exactly 0 on either axis is treated as unset, and the event is ignored.
        // Otherwise the map animates to the station at zoom 15 with isAnimateMap set, so that
        // centre gets searched.
        if (name.latitude != 0 && name.longitude != 0) {
            isAnimateMap=true;
            LatLng pt = new LatLng(name.latitude, name.longitude);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(pt,
                    DEFAULT_ZOOMLEVEL);
            mParkPtr.animateMap(msu);
        }
    }
    public interface Tags{
        String CHAGE_VIEW="changeview";
        String SET_CAR_BRAND_ID="bandId";
    }
    /**
     * Passes a string posted under the bandId tag to the presenter's changeStationType.
     */
    @RxBusReact(clazz=String.class,tag=Tags.SET_CAR_BRAND_ID)
    public void setCarBrandId(String name){
         mParkPtr.changeStationType(name);
    }
    /**
     * Renders one overlay icon. The background depends on availability (idle 0 picks the
     * unavailable artwork) and on station type. For example, idle 2 with stadirecttype 1 gives the
     * fast-charge icon, and idle 0 with type 3 gives the unavailable bike icon. Type 4 has a
     * drawable only in the available branch, so with idle 0 it keeps the layout's own background.
     * The view is then measured without limits, laid out at that size and captured from the
     * drawing cache.
     */
    public Bitmap createViewBitmap(SearchResultEntity bean) {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.pop_ovalay_view, null);
        if (bean.idle == 0) {
            if (bean.stadirecttype == 1) {
                view.setBackgroundResource(R.drawable.charge_unavailable_new1);
            } else if (bean.stadirecttype == 2) {
                view.setBackgroundResource(R.drawable.charge_unavailable_new1);
            } else if (bean.stadirecttype == 3) {
                view.setBackgroundResource(R.drawable.bike_charge_unavailable);
            } else if (bean.stadirecttype == 5) {
                view.setBackgroundResource(R.drawable.bike_charge_point_new);
            }

        } else {
            if (bean.stadirecttype == 1) {
                view.setBackgroundResource(R.drawable.fastcharge_new1);
            } else if (bean.stadirecttype == 2) {
                view.setBackgroundResource(R.drawable.slowcharge_new1);
            } else if (bean.stadirecttype == 3) {
                view.setBackgroundResource(R.drawable.bike_charge);
            } else if (bean.stadirecttype == 4) {
                view.setBackgroundResource(R.drawable.slowcharge_new1);
            } else if (bean.stadirecttype == 5) {
                view.setBackgroundResource(R.drawable.bike_charge_point_new);
            }
        }
        // UNSPECIFIED with size 0 lets the view take its natural size. Without measure and layout,
        // the drawing cache would have no size to draw into.
        int measureSpec = View.MeasureSpec.makeMeasureSpec( 0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);
        // 2.布局到控件大小
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        view.layout(0, 0, measuredWidth, measuredHeight);
        // 3.绘制小控件
        view.buildDrawingCache();
        Bitmap map = view.getDrawingCache();
        return map;
    }

    /**
     * Removes every overlay view from the map and empties the list, so the next addOverLayView
     * call rebuilds the overlays from the current results.
     */
    @Override
    public void clearBaduMap() {
        // 清除覆盖物
        if (mLocviews != null && mLocviews.size() > 0) {
            for (ImageView view : mLocviews) {
                mMapView.removeView(view);
            }
            mLocviews.clear();
        }
    }

    /**
     * The offline download starts only when all four hold: the name matches exactly one city, the
     * device is on Wi-Fi, an SD card is present, and the isDownLoad preference is still false.
     * mOffline is created once, but init runs on every call.
     */
    @Override
    public void downLoadBaiduMap(String name) {
        if (mOffline == null) {
            mOffline = new MKOfflineMap();
        }
        mOffline.init(this);
        // searchCityForId reads mOffline, so it must come after the creation above.
        cityId = searchCityForId(name);
        Boolean isDown = (Boolean) PreferenceUtils.get(getActivity(), "isDownLoad", false);
        ToastUtils.showDebug("isDownLoad:" + isDown);
        if (cityId != -1 && NetworkUtils.isWifi(getActivity()) && FileWriteUtils.hasSdCard() && !isDown) {
            mOffline.start(cityId);
        }
    }

    @Override
    public LatLng getCenterPoint() {
        return mCurrentCenter;
    }

    /**
     * 添加覆盖物
     */
    @Override
    public void addOverLayView() {
        // Overlays are built only when none exist, so repeated calls leave the markers already
        // shown unchanged. If there are no search results, nothing is built.
        if (mLocviews == null || mLocviews.size() == 0) {
            if (!mParkPtr.hasSearchResults()) {
                return;
            }
            if (mLocviews == null) {
                mLocviews = new ArrayList<>();
            }
            // Each result becomes an ImageView placed in map coordinates at the station's
            // location. The loop index is stored as the tag, so a click can find both the result
            // and the list slot.
            for (int i = 0; i < mParkPtr.getSearchResultCount(); i++) {
                    SearchResultEntity tn = mParkPtr.getSearchResult(i);
                    MapViewLayoutParams p2 = new MapViewLayoutParams.Builder()
                            .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                            .position(tn.getLoction()).build();
                    Bitmap bitmap = createViewBitmap(tn);

                    final ImageView iv = new ImageView(getActivity());
                    // These RelativeLayout params are replaced two lines later by the
                    // MapViewLayoutParams, which are the ones the MapView uses to place the view.
                    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iv.setLayoutParams(rllp);
                    iv.setImageBitmap(bitmap);
                    iv.setLayoutParams(p2);
                    iv.setTag(i);
                    mMapView.addView(iv);
                    mLocviews.add(iv);

                    // A tap refreshes the popup if it is showing, or shows it otherwise. It then
                    // stops the bounce on the previously selected overlay and starts a repeating
                    // bounce on this one. mPopupWindow is read at tap time, so it must exist by
                    // the end of this method.
                    iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            index = (int) v.getTag();
                            if (mPopupWindow.isShowing()) {
                                initPopupData(index);
                            } else {
                                showPopupWindow(index);
                            }
                            // A click means the user chose this overlay. addOverLayView therefore
                            // does not restore the old selection's animation until onPause sets
                            // this flag again.
                            isAnimationIndex = false;
                            if(overLayAnimationIndex!=-1&&overLayAnimationIndex!=index){
                                if(mLocviews.size()>overLayAnimationIndex){
                                    mLocviews.get(overLayAnimationIndex).clearAnimation();
                                }
                            }
                            overLayAnimationIndex = index;
                            ImageView bv = mLocviews.get(overLayAnimationIndex);
                            bv.setVisibility(View.INVISIBLE);
                            // Uses the public field set rather than a local, so the field always
                            // holds the animation of the latest click.
                            set = new AnimationSet(true);
                            // Moves the view up by 30% of its own height. The set's REVERSE repeat
                            // mode brings it back, so each rise and each fall lasts 1 second.
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,// 平移
                                    Animation.RELATIVE_TO_SELF, -0.3f);
                            translateAnimation.setDuration(1000);
                            translateAnimation.setFillAfter(true);
                            translateAnimation
                                    .setRepeatCount(Integer.MAX_VALUE);
                            set.addAnimation(translateAnimation);

                            // Scales from 1 to 1, so it changes no size; it only adds a second
                            // member to the set.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(
                                    1.0f, 1.0f, 1.0f, 1.0f,
                                    Animation.RELATIVE_TO_SELF, 1,
                                    Animation.RELATIVE_TO_SELF, 1);
                            scaleAnimation.setDuration(1000);
                            scaleAnimation.setFillAfter(true);
                            scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
                            set.addAnimation(scaleAnimation);

                            set.setRepeatMode(Animation.REVERSE);
                            set.setInterpolator(new DecelerateInterpolator());
                            bv.setAnimation(set);
                        }
                    });
            }
            // After a rebuild, for example after onPause cleared the list, this restores the
            // bounce on the previously selected overlay. That happens only if the user has not
            // clicked since and the index still fits the new list.
            if (overLayAnimationIndex != -1 && isAnimationIndex && overLayAnimationIndex < mLocviews.size()) {
                ImageView bv = mLocviews.get(overLayAnimationIndex);
                AnimationSet set = new AnimationSet(true);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -0.3f);
                translateAnimation.setDuration(1000);
                translateAnimation.setFillAfter(true);
                translateAnimation.setRepeatCount(Integer.MAX_VALUE);
                set.addAnimation(translateAnimation);

                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
                        ScaleAnimation.RELATIVE_TO_SELF, 1,
                        ScaleAnimation.RELATIVE_TO_SELF, 1);
                scaleAnimation.setDuration(1000);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
                set.addAnimation(scaleAnimation);

                set.setRepeatMode(Animation.REVERSE);
                set.setInterpolator(new DecelerateInterpolator());
                bv.setAnimation(set);
            }
        }
        // The popup is recreated on every call that gets past the empty-results check, unless one
        // is showing. Click handlers read mPopupWindow at click time, so they always see the latest one.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            initPopupWindow();
        }
    }

    /**
     * The marker's z-index is used directly as an index into mLocviews. It must therefore equal
     * the result's position and be below the list size, or get throws. Unlike the click path, this
     * hides the Baidu Marker instead of the overlay view, and uses 2-second accelerating phases.
     */
    @Override
    public void executeAnimation(Marker tempMarker) {
        int zIndex = tempMarker.getZIndex();
        if (overLayAnimationIndex != -1 && overLayAnimationIndex != zIndex) {
            if(mLocviews.size()>overLayAnimationIndex){
                mLocviews.get(overLayAnimationIndex).clearAnimation();
            }
        }
        tempMarker.setVisible(false);
        // 点击覆盖物
        overLayAnimationIndex = zIndex;
        ImageView bv = mLocviews.get(zIndex);
        // 1.准备动画
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -0.3f);
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        set.addAnimation(translateAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        set.addAnimation(scaleAnimation);

        set.setRepeatMode(Animation.REVERSE);
        set.setInterpolator(new AccelerateInterpolator());
        bv.setAnimation(set);
    }

    @Override
    public boolean isFirstLoc() {
        return isFirstLoc;
    }

    /**
     * Only download-update events are handled. When the city reaches ratio 100, the isDownLoad
     * preference is set, which stops downLoadBaiduMap from starting the download again.
     */
    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                if (update != null && update.ratio == 100) {
                    PreferenceUtils.put(getActivity(), "isDownLoad", true);
                }
            }
            break;
        }

    }

    @Override
    public void RequestData() {

    }

    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    /**
     * The window always describes the presenter's nearest station and the total result count,
     * whatever index is passed. If there is no nearest station, nothing changes.
     */
    @Override
    public void initInfoWindowData(int index) {
        SearchResultEntity entity=mParkPtr.getNearestStation();
        if(entity != null){
            nearLatLng = new LatLng(entity.latitude,
                    entity.longitude);

            LatLng newLatLng = new LatLng(
                    StationMapPresenter.currentLocation.latitude,
                    StationMapPresenter.currentLocation.longitude);
            // Same minute formula as initInfoWindow: metres × 60 / 30,000. For example, 10 km
            // gives 20 minutes. currentLocation must already be set, or this line throws.
            double distance = DistanceUtil.getDistance(
                    nearLatLng, newLatLng)*60;
            // 两个坐标之间的距离（米）
            double speed = 30 * 1000;// 定义速度为30km/h
            double time = distance / speed;// 公式：时间 = 路程 / 速度
            Double timeToInt = new Double(time);
            // intValue truncates, and anything under one minute shows as 1 minute. For example,
            // 300 m gives 300 × 60 / 30,000 = 0.6, which truncates to 0, so the label reads 1分钟.
            if (timeToInt.intValue() < 1) {
                tv_map_time.setText("1分钟");
            } else {
                tv_map_time.setText(timeToInt.intValue() + "分钟 ");
            }
            tv_charge.setText(mParkPtr.getSearchResultCount() + " ");
            tv_charge_descri.setText("充电站点");
        }

    }

    /**
     * Reverse-geocodes a point, and the result arrives later in GetAddress. mGetCoder is created
     * in initBaiduMap, so this must not run before that. The listener is created once and attached
     * again on each call.
     */
    public void getAddress(LatLng centerLatlng) {
        //反地址解析 经纬度---》具体地址
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(centerLatlng);
        if (mGetAddressListener == null) {
            mGetAddressListener = new GetAddress();
        }
        mGetCoder.setOnGetGeoCodeResultListener(mGetAddressListener);
        mGetCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Decides whether a new centre needs a search. It always searches when setNonePager forced it,
     * and once after a programmatic animation. Otherwise it searches only when the centre has
     * moved more than SEARCH_DISTANCE from the last searched centre: with mLastCenter set, a pan
     * of 3000 searches nothing and a pan of 6000 searches. If there has been no earlier search, a
     * pan never triggers one from here.
     */
    public void loadNearPoi(LatLng center) {
        //point，显示地图范围内的站点
        if (isForceLoad) {// 强制加载
            prepareSearchPoiO(center);
        } else {// 根据视角进行加载

            if (isAnimateMap) {// 是否为动画
                prepareSearchPoiO(center);
                isAnimateMap = false;
            } else { //手指滑动查

                if(mLastCenter!=null){

                    double center_distance = GeoUtils.getDistance(center.longitude, center.latitude, mLastCenter.longitude, mLastCenter.latitude);
                    if (center_distance > SEARCH_DISTANCE) {
                        prepareSearchPoiO(center);
                    }
                }
            }
        }
    }

    /**
     * Any result, with any request code, places the appointment for mEntity once the user is
     * logged in. This is how the login screen, started from showPagerWindow with code 1000,
     * completes the reservation. mEntity must be set, and showPagerWindow sets it before launching
     * login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!AppManager.getInstance().application.loggedIn) {
            return;
        }
        mParkPtr.makeAppoint(mEntity.staid);
    }

    /**
     * The listener registered in initListener updates widgets that initView binds, so status
     * callbacks assume init has finished.
     */
    public void init(View view) {
        initBaiduMap();
        initListener();
        mParkPtr.loadStationTypes();
        initView(view);
        setActionbar();
    }

    /**
     * Starts locating and marks the first move as an animation so its centre gets searched. It
     * creates the GeoCoder used by getAddress before the presenter sets up the map.
     */
    public void initBaiduMap() {
        mParkPtr.startLocating();
        isAnimateMap = true;
        mGetCoder = GeoCoder.newInstance();
        mParkPtr.initMap();
    }

    /**
     * Replaces the static presenter that all instances share.
     */
    @Override
    public void initPresenter() {
        mParkPtr = new StationMapPresenter(getActivity(), this);
    }

    public void initView(View view) {
        rlay_map = (RelativeLayout) view.findViewById(R.id.rlay_map);
        tv_appoint = (TextView) view.findViewById(R.id.tv_appoint);
        tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
        tv_park_count = (TextView) view.findViewById(R.id.tv_park_count);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_distance_time = (TextView) view.findViewById(R.id.tv_distance_time);
        ll_benth_delookmap = (LinearLayout) view.findViewById(R.id.ll_benth_delookmap);
        ll_benth_destartnavegation = (LinearLayout) view.findViewById(R.id.ll_benth_destartnavegation);
        rl_pile_detail = (RelativeLayout) view.findViewById(R.id.rl_pile_detail);
        tv_charge_descri = (TextView) view.findViewById(R.id.tv_charge_descri);
        rl_have_data = (RelativeLayout) view.findViewById(R.id.rl_have_data);
        rl_have_data.setEnabled(false);
        iv_map_center_nonedata = (ImageView) view.findViewById(R.id.iv_map_center_nonedata);
        iv_map_center_havedata = (ImageView) view.findViewById(R.id.iv_map_center_havedata);
        tv_map_time = (TextView) view.findViewById(R.id.tv_map_time);
        tv_charge = (TextView) view.findViewById(R.id.tv_charge);
        iv_window_arrow = (ImageView) view.findViewById(R.id.iv_window_arrow);
        rl_order_alarm = (AlarmView) view.findViewById(R.id.rl_order_alarm);
        rl_disconnect_network = (RelativeLayout) view.findViewById(R.id.rl_disconnect_network);
        // On API levels above 10 this opens Wi-Fi settings through the WIFI_SETTINGS action; older
        // levels open the wireless settings activity by component name.
        rl_disconnect_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNoneMove = true;
                // 跳转到系统网络设置
                Intent intent;
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent("android.settings.WIFI_SETTINGS");
                } else {
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings"));
                    intent.setAction(Intent.ACTION_VIEW);
                }
                context.startActivity(intent);
            }
        });
        rl_order_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(getActivity(), OrderActivity.class);
                isNoneMove = true;
            }
        });
        // The filter buttons are looked up in rootView rather than in the view argument; both are
        // the same view when init is called from onCreateView.
        iv_filter = (ImageView) rootView.findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        iv_filter_car = (ImageView) rootView.findViewById(R.id.iv_filter_car);
        iv_filter_car.setOnClickListener(this);
        iv_filter_bike = (ImageView) rootView.findViewById(R.id.iv_filter_bike);
        iv_filter_bike.setOnClickListener(this);
    }

    // 强制加载界面
    @Override
    public void setNonePager() {
        isForceLoad = true;
    }

    /**
     * The cast requires the host context to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    /**
     * Registered here and unregistered in onDestroy. Any broadcast with the
     * com.easycharge.one.location action triggers a location request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter=new IntentFilter("com.easycharge.one.location");
        locationBroadcast=new LocationBroadcast();
        getActivity().registerReceiver(locationBroadcast,intentFilter);
    }

    public void initConfig() {
        RxBus.getDefault().register(this, true);
    }

    /**
     * Starts locating again on the main thread after 3 seconds. Each call replaces mLocateTimer,
     * so onPause and onDestroy cancel only the latest timer.
     */
    public void waitTimeStartRequstLocation() {
        mLocateTimer = Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Action1<Long>() {

                    @Override
                    public void call(Long aLong) {
                        mParkPtr.startLocating();
                    }
                });
    }

    /**
     * rootView is inflated and initialised once per instance. On later calls the kept view is
     * first detached from its old parent, because a view can have only one parent and the
     * framework throws when adding one that is still attached. initDialog and the delayed locate
     * run on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initDialog();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_near, null);
            initConfig();
            init(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        waitTimeStartRequstLocation();
        return rootView;
    }

    /**
     * Runs on every view creation: it loads the image message and, if the user is logged in,
     * cancels an appointment. The network receiver is registered only once, because
     * mNetWorkStateRecevier is kept between views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParkPtr.loadImageMessage();
        if (AppManager.getInstance().application.loggedIn) {
            mParkPtr.cancelAppoint();
        }
        // 监听网络状态变化
        if (mNetWorkStateRecevier == null) {
            mNetWorkStateRecevier = new NetWorkStateRecevier();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            try {
                getActivity().registerReceiver(mNetWorkStateRecevier, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opens the station list with the current results, cast to Serializable for the bundle, so
        // the presenter's list object must be Serializable.
        rl_have_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearPileList = mParkPtr.getSearchResults();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("stas", (Serializable) nearPileList);
                intent.setClass(getActivity(), NearChangeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                isNoneMove = true;
            }
        });
    }

    @Override
    protected void initView() {
    }

    /**
     * Inflates the reminder dialog view, creates the CommonDialog if it does not exist, and wires
     * the buttons and checkbox to this fragment's onClick and onCheckedChanged. context must
     * already be set by onAttach for the preferences lookup.
     */
    protected void initDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mRemindDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_remind, null);
        if (mRemindDialog == null) {
            mRemindDialog = new CommonDialog(getContext(), mRemindDialogView, true);
        }
        sp = context.getSharedPreferences("not_remind", context.MODE_PRIVATE);
        mRemindDialogView.findViewById(R.id.dialog_move).setOnClickListener(this);
        mRemindDialogView.findViewById(R.id.dialog_alive).setOnClickListener(
                this);
        cb_never_remind = (CheckBox) mRemindDialogView.findViewById(R.id.cb_never_remind);
        cb_never_remind.setOnCheckedChangeListener(this);

    }

    /**
     * Map status changes drive the search. The start callback hides the summary bubble. The finish
     * callback records the centre, advances the info-window cycle, runs or skips a search, and
     * shows the bubble again with the nearest station's travel time.
     */
    public void initListener() {
        rootView.findViewById(R.id.requestLocButton).setOnClickListener(this);
        mParkPtr.setMapStatusListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Records the centre, then shrinks the bubble to nothing about its middle in 200
                // ms. fillAfter keeps it hidden until the finish callback grows it back.
                mCurrentCenter = mapStatus.target;
                //渐近消失
                ScaleAnimation hideAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                hideAnimation.setDuration(200);//设置动画持续时间
                hideAnimation.setFillAfter(true);
                rl_have_data.startAnimation(hideAnimation);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Overlays stay unclickable while new results load, until setOverLayClick enables
                // them again.
                if (mLocviews != null) {
                    for (int i = 0; i < mLocviews.size(); i++) {
                        mLocviews.get(i).setEnabled(false);
                        mLocviews.get(i).setClickable(false);
                    }
                }
                // After recording the centre, this advances the cycle that showPagerWindow starts:
                // 1 means the map was just sent to a station, 2 means that move has finished, and
                // 0 means the map can be centred again.
                mCurrentCenter = mapStatus.target;
                //运动之后再进行开关的控制
                if (showWinType == 1) {
                    showWinType = 2;
                } else if (showWinType == 2) {
                    showWinType = 0;
                }
                // isLoad is false only right after showPagerWindow centred the map, so that move
                // does not start a new search; the flag is then restored for the next move.
                if (isLoad) {
                    prepareSearchPoiO(mCurrentCenter);
                } else {
                    isLoad = true;
                }
                scale = new ScaleAnimation(0, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                scale.setDuration(200);//设置动画持续时间
                scale.setFillAfter(true);
                rl_have_data.startAnimation(scale);

                //获取附近最近济电站耗时
                double longitude = mCurrentCenter.longitude;
                double latitude = mCurrentCenter.latitude;
                // Travel time is shown only when a nearest station exists, the device is online
                // and the presenter has a current location.
                SearchResultEntity mResultEntityInfo = mParkPtr.findNearestByPoint(latitude, longitude);
                if (mResultEntityInfo != null) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        if (StationMapPresenter.currentLocation != null) {
                            initInfoWindow(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude, mResultEntityInfo.latitude, mResultEntityInfo.longitude);
                        }
                        tv_charge.setText(mParkPtr.getSearchResultCount() + " ");
                        tv_charge_descri.setText("充电站点");
                    }
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
        mParkPtr.setMapClickListener();
    }

    /**
     * 初始化弹窗
     */
    public void initPopupWindow() {
        // Each call creates a new popup and content view. initPopupView must run afterwards to
        // rebind the detail widgets to this view.
        view = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.include_charger_detail, null);
        // Black with 0xb0 alpha is about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Makes the overlay hidden by the click handler visible again, stops its bounce and
            // clears the selection, so the next click starts fresh.
            @Override
            public void onDismiss() {
                if(overLayAnimationIndex!=-1&&mLocviews.size()>overLayAnimationIndex){
                    ImageView imageView = mLocviews.get(overLayAnimationIndex);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.clearAnimation();
                }
                overLayAnimationIndex = -1;
            }
        });
        // Not focusable, so key events stay with the fragment's view, where setKeyCodeBackClick
        // dismisses the popup on Back. The background drawable and outside-touchable setting let a
        // tap outside dismiss it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_animation_style);
        mPopupWindow.setOutsideTouchable(true);
    }

    protected abstract void initPopupData(int index);

    /**
     * Points the detail fields at widgets inside the popup view, replacing the rootView bindings
     * that initView made for the same fields.
     */
    public void initPopupView(){
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_appoint = (TextView) view.findViewById(R.id.tv_appoint);
        iv_appoint = (ImageView) view.findViewById(R.id.iv_appoint);
        tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
        tv_park_count = (TextView) view.findViewById(R.id.tv_park_count);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_distance_time = (TextView) view.findViewById(R.id.tv_distance_time);
        ll_benth_delookmap = (LinearLayout) view.findViewById(R.id.ll_benth_delookmap);
        ll_benth_destartnavegation = (LinearLayout) view.findViewById(R.id.ll_benth_destartnavegation);
        rl_pile_detail = (RelativeLayout) view.findViewById(R.id.rl_pile_detail);
        rl_charge_all_info = (RelativeLayout) view.findViewById(R.id.rl_charge_all_info);
        tvRecently = (TextView) view.findViewById(R.id.tv_recently);
    }
    @Override
    public void setHidePopupwindow(){
        if(mPopupWindow!=null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Shows the popup at the bottom of rootView, raised 50 dp on one device model, then binds and
     * fills it. view must already hold the current popup layout from initPopupWindow.
     */
    public void showPopupWindow(int index) {
        if (TextUtils.equals(DeviceUtils.getModel(getActivity()), "HUAWEI_ALE-UL00")) {
            mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, DensityUtils.dp2px(getActivity(), 50));
        } else {
            mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
        initPopupView();
        initPopupData(index);
    }

    public boolean isHidePile=true;
    @Override
    public void setHidePileDetail(int index) {
        showPopupWindow(index);
    }

    /**
     * Hides the inline pile detail and shows the tab bar, only while the detail is showing. The
     * host must be a MainActivity.
     */
    @Override
    public void setOnTouchHide() {
        if (!isHidePile) {
            rl_pile_detail.setVisibility(View.GONE);
            ((MainActivity) getActivity()).showTabHost();
            isHidePile = true;
        }
    }
    @Override
    public void setOverLayClick() {
        if (mLocviews != null) {
            for (int i = 0; i < mLocviews.size(); i++) {
                mLocviews.get(i).setEnabled(true);
                mLocviews.get(i).setClickable(true);
            }
        }
    }

    /**
     * With zero results, the centre bubble shows the no-data image and cannot be tapped. Any other
     * count shows the data image, time, count and arrow, and enables the tap that opens the
     * station list.
     */
    @Override
    public void setPoiNumber(int i) {
        if (i == 0) {
            iv_map_center_nonedata.setVisibility(View.VISIBLE);
            rl_have_data.setEnabled(false);
            iv_map_center_havedata.setVisibility(View.GONE);
            tv_map_time.setVisibility(View.GONE);
            tv_charge.setVisibility(View.GONE);
            tv_charge_descri.setVisibility(View.GONE);
            iv_window_arrow.setVisibility(View.GONE);
        } else {
            iv_map_center_nonedata.setVisibility(View.GONE);
            rl_have_data.setEnabled(true);
            iv_map_center_havedata.setVisibility(View.VISIBLE);
            tv_map_time.setVisibility(View.VISIBLE);
            tv_charge.setVisibility(View.VISIBLE);
            tv_charge_descri.setVisibility(View.VISIBLE);
            iv_window_arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Allows at most one search per 100 ms, because zooming can produce several status callbacks.
     * For example, if a search is accepted at 1000 ms, a call at 1050 ms is dropped and one at
     * 1100 ms goes through. Only accepted calls update mRequestTime and mLastCenter, and each
     * accepted call clears isForceLoad.
     */
    public void prepareSearchPoiO(LatLng latLng) {
        if ((mRequestTime != 0) && (System.currentTimeMillis() - mRequestTime < 100)) {
            //防止缩放的时候一次多次请求
            return;
        }
        mRequestTime = System.currentTimeMillis();
        isForceLoad = false;
        mLastCenter = latLng;
        mParkPtr.searchAround(latLng);
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MAP:
                    LatLng loc = (LatLng) msg.obj;
                    if (loc != null) {
                        animateAndSearchPark(loc);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Resumes the map view and starts locating, and shows the map container 200 ms later because
     * onPause hid it. It searches at the last map centre, or at the presenter's current location
     * if the map has no centre yet. If the permission dialog was confirmed, it sends one location
     * request.
     */
    @Override
    public void onResume() {
        setKeyCodeBackClick();
        super.onResume();
        mMapView.onResume();
        if(AppManager.getInstance().application.loggedIn){
            mParkPtr.cancelAppoint();
        }
        // --------定位SDK 的生命周期
        mParkPtr.startLocating();
        if (isNoneMove) {
            if (!isNoneMove) {
                isNoneMove = true;
            } else {
                isNoneMove = false;
            }
        }
        rlay_map.postDelayed(new Runnable() {

            @Override
            public void run() {
                rlay_map.setVisibility(View.VISIBLE);
            }
        }, 200);
        if (mCurrentCenter != null) {
            prepareSearchPoiO(mCurrentCenter);
        } else {
            if (StationMapPresenter.currentLocation != null) {
                LatLng point = new LatLng(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude);
                prepareSearchPoiO(point);
            }
        }
        if(isPermission){
            requestLocClick();
            isPermission = false;
        }
    }

    // 设置返回键监听
    public void setKeyCodeBackClick() {
        // Catches Back on the fragment's root view. If a popup is open, releasing Back closes it
        // and consumes the event; otherwise the event passes on. getView must be non-null here,
        // which holds during onResume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if(mPopupWindow!=null&&mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void showDialog() {
        // 调用默认的popview选择器
        mParkPtr.showPileSelect();
    }

    /**
     * Releases the presenter and the map, destroys the offline map and cancels the timer. It
     * undoes the RxBus and receiver registrations made in initConfig, onCreate and onViewCreated.
     * mMapView is set to null here, so onDetach skips its own release.
     */
    @Override
    public void onDestroy() {
        mParkPtr.release2();
        mMapView.onDestroy();
        mMapView = null;
        if (mOffline != null) {
            mOffline.destroy();
            mOffline = null;
        }
        if (mLocateTimer != null) {
            mLocateTimer.unsubscribe();
        }
        // 取消监听
        RxBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(mNetWorkStateRecevier);
        getActivity().unregisterReceiver(locationBroadcast);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mParkPtr != null && mMapView != null){
            mParkPtr.release2();
            mMapView.onDestroy();
        }
    }

    @Override
    public void setFirstLoc(boolean isFirst) {
        this.isFirstLoc = isFirst;
    }

    /**
     * Stops polling and clears isFirstLoc.
     */
    @Override
    public void onStop() {
        super.onStop();
        mParkPtr.cancelPoll();
        isFirstLoc = false;
    }

    /**
     * Hides and pauses the map, stops locating, the timer and polling, and allows the selected
     * overlay's bounce to be restored later. Every overlay view is stopped, set to GONE and
     * dropped from mLocviews, so the next addOverLayView builds a new set. The dropped views are
     * hidden here, not removed from mMapView.
     */
    @Override
    public void onPause() {
        // ---------定位SDK 的生命周期
        mMapView.onPause();
        rlay_map.setVisibility(View.INVISIBLE);
        mParkPtr.stopLocating();
        if (mLocateTimer != null) {
            mLocateTimer.unsubscribe();
        }
        mParkPtr.cancelPoll();
        mParkPtr.hidePileDialog();
        super.onPause();
        isAnimationIndex = true;
        if (mLocviews != null) {
            if(mLocviews.size()>overLayAnimationIndex&&overLayAnimationIndex!=-1){
                mLocviews.get(overLayAnimationIndex).clearAnimation();
            }
            for (int i = 0; i < mLocviews.size(); i++) {
                mLocviews.get(i).clearAnimation();
                mLocviews.get(i).setVisibility(View.GONE);
            }
            mLocviews.clear();
        }
    }

    @Override
    public void setViewByUserMoving(int moveType) {

    }

    /**
     * Sets up the action bar through the base class. The right icon opens the station list and the
     * search field opens search; both set isNoneMove.
     */
    public void setActionbar() {
        setActionbarOneRigth(65553,null,null,0,R.drawable.actionbar_pic_tolist);
        iv_actionbar_right1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_actionbar_right1:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), NearChangeActivity.class);
                        startActivity(intent);
                        isNoneMove = true;
                        break;
                }
            }
        });
        mEtSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchAcitivity.class));
                isNoneMove = true;
            }
        });
    }

    /**
     * Any broadcast it receives triggers a location request through the static presenter.
     */
    public class LocationBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            requestLocClick();
        }
    }

    /**
     * Shows the disconnected banner only when mobile and Wi-Fi info both exist and neither is
     * connected; if the device reports no mobile network info, the banner stays hidden. When the
     * device is online, it recomputes the nearest station's travel time in the same way as
     * initInfoWindowData.
     */
    public class NetWorkStateRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 同时断开才提示
            if (mobNetInfo != null && !mobNetInfo.isConnected()
                    && wifiNetInfo != null && !wifiNetInfo.isConnected()) {
                rl_disconnect_network.setVisibility(View.VISIBLE);
                tv_charge_descri.setText("正在查询...");
                tv_charge.setText("");
                tv_map_time.setText("...");
            } else {
                rl_disconnect_network.setVisibility(View.GONE);
                SearchResultEntity resultEntity = mParkPtr.getNearestStation();
                if (resultEntity != null) {
                    nearLatLng = new LatLng(resultEntity.latitude,
                            resultEntity.longitude);

                    LatLng newLatLng = new LatLng(
                            StationMapPresenter.currentLocation.latitude,
                            StationMapPresenter.currentLocation.longitude);
                    // Same minute formula as initInfoWindow. It also reads the presenter's
                    // currentLocation, so that must be non-null once a nearest station exists.
                    double distance = DistanceUtil.getDistance(nearLatLng,
                            newLatLng) * 60;
                    // 两个坐标之间的距离（米）
                    double speed = 30 * 1000;// 定义速度为30km/h
                    double time = distance / speed;// 公式：时间 = 路程 / 速度
                    Double timeToInt = new Double(time);
                    if (timeToInt.intValue() < 1) {
                        tv_map_time.setText("1分钟");
                    } else {
                        tv_map_time.setText(timeToInt.intValue() + "分钟 ");
                    }
                    tv_charge.setText(mParkPtr.getSearchResultCount() + " ");
                    tv_charge_descri.setText("充电站点");
                }
            }
        }
    }

    /**
     * Estimates minutes as metres × 60 / 30,000 (30 km/h), truncated, with a minimum of one
     * minute. For example, 2,750 m gives 165,000 / 30,000 = 5.5, which shows as 5 minutes.
     */
    void initInfoWindow(double myLat, double myLng, double stationLat, double stationLng) {
        LatLng point = new LatLng(stationLat, stationLng);
        LatLng myPoint = new LatLng(myLat, myLng);
        double distance = DistanceUtil.getDistance(point, myPoint) * 60;
        // 两个坐标之间的距离（米）
        double speed = 30 * 1000;// 定义速度为30km/h
        double time = distance / speed;// 公式：时间 = 路程 / 速度
        Double timeToInt = new Double(time);
        if (timeToInt.intValue() < 1) {

            tv_map_time.setText("1分钟");
        } else {

            tv_map_time.setText(timeToInt.intValue() + "分钟 ");

        }
    }

    /**
     * Holds the animation set of the most recent overlay click.
     */
    public AnimationSet set;

    /**
     * PermissionsDispatcher callbacks for fine location; only the denied case shows a message.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showRationaleForLocation(PermissionRequest request) {
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showDeniedForLocation() {
        ToastUtils.showShort(getString(R.string.Locate_access));
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void showNeverAskForLocation() {
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    void showLocation() {
    }

    /**
     * Shared click handler for the reminder dialog, the filter buttons and the locate button.
     * dialog_move starts navigation to the result at index, which is the last tapped overlay. The
     * filter buttons ask the presenter for type 101 or 102.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_alive:
                mRemindDialog.dismiss();
                break;
            case R.id.dialog_move:
                mRemindDialog.dismiss();
                if (mChangeInfoPager == null) {
                    mChangeInfoPager = new ChangePilePager(getActivity());
                }
                mChangeInfoPager.initData(mParkPtr.getSearchResult(index));
                mChangeInfoPager.startNavi();
                break;
            case R.id.iv_filter:
                showDialog();
                break;
            case R.id.iv_filter_car:
                mParkPtr.switchStationType("101");
                break;
            case R.id.iv_filter_bike:
                mParkPtr.switchStationType("102");
                break;
            case R.id.requestLocButton:
                // When both permissions are granted, a press makes the next location count as the
                // first one and requests it.
                if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    if (isFirstLoc == false) {
                        isFirstLoc = true;
                    }
                    requestLocClick();
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_open_jurisdiction, null);
                    CommonDialog jurisdictionDialog = new CommonDialog(getContext(), view, false);
                    jurisdictionDialog.setCanceledOnTouchOutside(false);
                    TextView tipMessage = view.findViewById(R.id.tipMessage);
                    tipMessage.setText("【定位权限】能够精确的获取位置信息，以便获取您周围的充电站信息，请开启！");
                    view.findViewById(R.id.tipConfirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jurisdictionDialog.dismiss();
                            // Tells onResume to request a location after the permission flow
                            // returns.
                            isPermission = true;
                            initPermission();
                        }
                    });
                    view.findViewById(R.id.tipCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jurisdictionDialog.dismiss();
                        }
                    });
                    // 拒绝权限48小时后才再次弹出申请对话框
                    if (System.currentTimeMillis() - (Long) PreferenceUtils.get(getContext(), "location", 0L) > 1000 * 60 * 60 * 48) {
                        jurisdictionDialog.show();
                    } else {
                        r.b(getContext(), "请前往应用设置，授予应用位置权限");
                    }
                }
                break;
        }

    }

    /**
     * Saves the never-remind checkbox under isRemind in the not_remind preferences, synchronously
     * through commit.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editors = sp.edit();
        editors.putBoolean("isRemind", isChecked);
        editors.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a text dialog for content type 1 and an image dialog for type 2; any other type shows
     * nothing. Both dialogs get weights of 0.8 and 1.2, applied after show.
     */
    public void showMessageDialog(final ImageMessageEntity entity) {
        if (TextUtils.equals(entity.getContenttype(), "1")) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_text_message, null);
            final CommonDialog mImageMessageDialog = new CommonDialog(
                    getActivity(), view, true);
            ImageView iv_close_image = (ImageView) view
                    .findViewById(R.id.iv_close_image);
            iv_close_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageMessageDialog.dismiss();
                }
            });
            TextView tv_push_content = (TextView) view
                    .findViewById(R.id.tv_push_content);
            TextView tv_push_title = (TextView) view
                    .findViewById(R.id.tv_push_title);
            tv_push_content.setText(entity.getContent());
            tv_push_title.setText(entity.getTitle());
            mImageMessageDialog.show();
            mImageMessageDialog.setWeight(0.8f, 1.2f);

        } else if (TextUtils.equals(entity.getContenttype(), "2")) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_image_message, null);
            final CommonDialog mImageMessageDialog = new CommonDialog(
                    getActivity(), view, true);
            ImageView iv_close_image = (ImageView) view
                    .findViewById(R.id.iv_close_image);
            iv_close_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageMessageDialog.dismiss();
                }
            });
            ImageView iv_image_message_dialog = (ImageView) view
                    .findViewById(R.id.iv_image_message_dialog);
            String imageFirstUrl = ServerConfig.imageUrl;
            String imageSecondUrl = entity.getImagepath();
            // The image URL is the server's image base, then a fixed file-view query, then the
            // entity's image path appended as it is.
            String imageUrl = imageFirstUrl
                    + "module=sys&service=File&method=view&" + imageSecondUrl;
            // Disk caching is off, so the image is fetched from the server every time.
            Glide.with(getActivity()).load(imageUrl)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).fitCenter().into(
                    iv_image_message_dialog);
            mImageMessageDialog.show();
            mImageMessageDialog.setWeight(0.8f, 1.2f);
        }

    }

    /**
     * Makes every overlay visible again, including one hidden by a click.
     */
    public void showOverLayView() {
        if (mLocviews != null && mLocviews.size() > 0) {
            for (ImageView view : mLocviews) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns a city id only when the search gives exactly one record; no match or several matches
     * return -1. mOffline must already exist.
     */
    public int searchCityForId(String name) {
        int id = -1;
        ArrayList<MKOLSearchRecord> records = mOffline.searchCity(name);
        if ((records != null) && (records.size() == 1)) {
            id = records.get(0).cityID;
        }
        return id;
    }

    /**
     * Fills the station pager for the result at index and shows it as an info window at the
     * station; the login-or-appoint listener reads mEntity when tapped. The map is centred on the
     * station when the cycle is idle (showWinType 0) or when the station differs from mLastStaid.
     * Tapping the same station again while the cycle is running does not move the map.
     */
    @Override
    public void showPagerWindow(int index) {
        if (mChangeInfoPager == null) {
            mChangeInfoPager = new ChangePilePager(getActivity());
        }
        mEntity = mParkPtr.getSearchResult(index);
        mChangeInfoPager.initData(mEntity);
        mChangeInfoPager.setOrderListener(new ChangePilePager.OrderListener() {

            @Override
            public void orderChargePile() {
                if (AppManager.getInstance().application.loggedIn) {
                    if(mEntity!=null){
                        mParkPtr.makeAppoint(mEntity.staid);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1000);
                    isNoneMove = true;
                }
                mParkPtr.hideInfoWindow();
            }
        });
        mInfoWindow = new InfoWindow(mChangeInfoPager.getRootView(), mEntity.getLoction(), 0);
        mParkPtr.showInfoWindow(mInfoWindow);
        // Setting isLoad to false makes the map-status finish that follows skip its search.
        if (showWinType == 0) {
            isLoad = false;
            showWinType = 1;
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mEntity.getLoction());
            mParkPtr.animateMap(msu);
        } else if (TextUtils.isEmpty(mLastStaid) || !mEntity.staid.equals(mLastStaid)) {
            isLoad = false;
            showWinType =1;
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mEntity.getLoction());
            mParkPtr.animateMap(msu);
        }
        mLastStaid = mEntity.staid;
    }

    /**
     * staid of the last station shown by showPagerWindow; it is empty before the first one.
     */
    public String mLastStaid = "";
}

/*
 * Drives a map screen that finds charging stations near a point and shows them as markers on a
 * Baidu map. It also handles station-type choice and station appointments. Location fixes arrive
 * in LocationReceiver and lead to searchAround, which calls searchNearby; on success the results
 * are stored in searchResults, the nearest station is computed and the view redraws the overlays.
 * initMap must run before startLocating, requestLocation and the map wrapper methods, because it
 * creates baiduMap and locationClient. An appointment starts in makeAppoint and is then followed
 * by pollAppointStatus, which re-posts itself through the handler. Every network call runs on the
 * io scheduler, delivers on the main thread and adds its subscription to disposables.
 */
package com.lanlatro.easycharge.nearby.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.synedex.baidumaplib.maputil.ui.OverlayManager;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.mine.entity.StationTypeEntity;
import com.lanlatro.easycharge.nearby.entity.ApointStatusEntity;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.view2.BaiduMapView;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.ui.view.PileSelectDialog;
import com.lanlatro.easycharge.util.GeoUtils;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import j.a.a.a.c.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalrinor.ApiException2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rxbus.ecaray.com.rxbuslib.rxbus2.RxBus;

/**
 * 用于搜索充电站的业务
 */
public class StationMapPresenter extends BasePresenter<BaiduMapView> {

    /**
     * 默认的搜索半径
     */
    public static final int SEARCH_RADIUS = 5000;
    /**
     * Delays pollRunnable by 2000 ms per poll; cancelPoll removes any pending post.
     */
    private final Handler handler;
    /**
     * makeAppoint sets this to 5, and each pending status lowers it by one; no further poll is
     * scheduled once it reaches 0.
     */
    private int remainingPolls;
    /**
     * Set from the appointment response and read by pollRunnable each time it runs, so polling
     * always targets the latest appointment.
     */
    private String appointId;
    private Runnable pollRunnable;
    private List<StationTypeEntity.DataBean> stationTypes;
    /**
     * Null when the last search returned nothing or failed; callers go through hasSearchResults
     * instead of checking null themselves.
     */
    private List<SearchResultEntity> searchResults;
    // 当前选择的桩类型
    private String selectedType = "0";
    private PileSelectDialog pileDialog;
    // 地图相关
    private BaiduMap baiduMap;
    private PileOverlayManager overlayManager;
    /**
     * maxZoom and minZoom are passed to setMaxAndMinZoomLevel in initMap; defaultZoom sets the
     * first camera position.
     */
    protected final int maxZoom = 18;
    protected final int minZoom = 10;
    protected final int defaultZoom = 15;
    private o prefs;
    private LocationClient locationClient;
    /**
     * Static, so it is shared by all instances. initMap seeds it from the stored coordinates, each
     * accepted fix replaces it, and release2 sets it to null; the nearest-station methods return
     * early while it is null.
     */
    public static MyLocationData currentLocation;
    private MyLocationConfiguration locationConfig;
    /**
     * Written by both computeNearest and findNearestStation, so it holds whichever of them ran
     * last.
     */
    public double minDistance;
    public LatLng lastLatLng;
    public String nearestStaId;
    /**
     * Interval in milliseconds passed to setScanSpan for periodic fixes.
     */
    private final int scanSpan = 2000;
    /**
     * Set by startLocating. The next accepted fix applies the location data and marker
     * configuration, then clears the flag.
     */
    private boolean firstLocPending = false;
    /**
     * Set by requestLocation so that a manual request skips the 1500 ms throttle and recenters the
     * map.
     */
    private boolean locating = false;
    private LocationReceiver locationListener;
    /**
     * Shared scratch list for computeNearest and findNearestStation; each clears it before filling
     * it.
     */
    List<Double> distances = new ArrayList<>();
    private Double lastDistance;
    /**
     * Maps a distance to a result index. When two stations have the same distance, the later index
     * overwrites the earlier one.
     */
    private Map<Double, Integer> distanceIndex = new HashMap<>();
    long lastLocateTime;
    /**
     * Set once a first-fix search has run and never reset in this class, so that search happens at
     * most once per presenter.
     */
    boolean hasCentered = false;
    private Context context;

    /**
     * pollRunnable is created before the handler; both exist before any appointment call can
     * schedule a poll. The Handler is bound to the thread running the constructor.
     */
    public StationMapPresenter(Activity activity, BaiduMapView v) {
        super(activity, v);
        this.context = activity;
        prefs = new o(activity, "frist_location");
        selectedType = BaseListActivity.sDefaultBalance;
        initPollRunnable();
        handler = new Handler() {};
    }


    /**
     * 清空地图上的覆盖物
     */
    private void clearMapOverlays() {
        // baiduMap is null until initMap has run, so clearing before that does nothing.
        if (baiduMap == null) {
            return;
        }
        baiduMap.clear();
        // After the native overlays are cleared, the view also drops its own overlay state.
        view.clearBaduMap();
    }

    /**
     * Created lazily on first use. loadStationTypes replaces it with a fresh dialog once the types
     * arrive.
     */
    private PileSelectDialog getPileDialog() {
        if (pileDialog == null)
            pileDialog = new PileSelectDialog(AppManager.getInstance()
                    .getCurrentActivity(), this);
        return pileDialog;
    }

    /**
     * Used by the search error path: it removes the overlays and switches the view to its empty
     * pager.
     */
    private void resetSearch() {
        clearMapOverlays();
        view.setNonePager();
    }


    private void initPollRunnable() {
        // Passes the appointId field as it is when the runnable runs, not as it was when the
        // runnable was built.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                pollAppointStatus(appointId);
            }
        };
    }

    private void schedulePoll() {
        handler.postDelayed(pollRunnable, 2000);
    }

    /**
     * 获取最近的充电站
     *
     * @return
     */
    public SearchResultEntity getNearestStation() {

        return findNearestStation();
    }

    /**
     * 获取所有的搜索充电桩以及电站的结果
     *
     * @return
     */
    public List<SearchResultEntity> getSearchResults() {
        return searchResults;
    }


    /**
     * 获取堆类型
     */
    public void loadStationTypes() {
        // On success it stores the types and rebuilds the dialog for the current activity. It then
        // reapplies the default type so the new dialog shows it. Failures and errors are ignored.
        LoginExpiredPresenter<StationTypeEntity> presenter = new LoginExpiredPresenter<StationTypeEntity>(activity) {

            @Override
            public void onSuccess(StationTypeEntity response) {
                stationTypes = response.getData();
                pileDialog = new PileSelectDialog(AppManager.getInstance().getCurrentActivity(), StationMapPresenter.this);
                changeStationType(BaseListActivity.sDefaultBalance);
            }

            @Override
            protected void onFailure(ApiException2 e) {

            }

            @Override
            protected void onError(ApiException2 e) {

            }
        };
        Subscription subscribe = ChargeApi.getInstance().getStationTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(presenter);
        disposables.add(subscribe);
    }

    /**
     * Receives each fix from locationClient and decides whether to drop it, show it, search around
     * it or recenter on it.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // With no fix, the last known data is shown again, the throttle window restarts and
            // the user is told to retry.
            if (location == null) {
                baiduMap.setMyLocationData(currentLocation);
                lastLocateTime = System.currentTimeMillis();
                ToastUtils.showToast("无法获取您的位置信息，请检查网络状况，稍后再试");
                return;
            }

            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastLocateTime;

            // A fix within 1500 ms of the last stamped time is dropped unless a manual request is
            // pending. Example: a stamp at t=10000 and a fix at t=11000 give a difference of 1000,
            // so the fix is dropped and the stamp moves to 11000. Fixes arriving closer than 1500
            // ms apart therefore keep being dropped until a gap of at least 1500 ms occurs.
            if (timeDiff < 1500 && !locating) {
                lastLocateTime = System.currentTimeMillis();
                locating = false;
                return;
            }

            // The fix is stored in the static field even when it is not shown, so the distance
            // methods always see it.
            currentLocation = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Only the first fix after startLocating in this presenter's life triggers a search
            // here.
            if (firstLocPending && !hasCentered) {
                searchAround(latLng);
                hasCentered = true;
            }

            // On the first fix the marker configuration is applied along with the data. Later
            // fixes update the marker only when at least 1500 ms have passed; a manual request
            // that arrives sooner updates only the camera below.
            if (firstLocPending) {
                baiduMap.setMyLocationData(currentLocation);
                baiduMap.setMyLocationConfigeration(locationConfig);
                lastLatLng = latLng;
                firstLocPending = false;
                ToastUtils.debug("第一次定位");
            } else if (timeDiff >= 1500) {
                baiduMap.setMyLocationData(currentLocation);
            }

            int fineLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);

            // Both permissions must be granted. Otherwise the stamp is not updated, and the
            // throttle keeps measuring from the older time.
            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
                // On the view's first fix, the code searches, hands latitude, longitude and city
                // to prefs under the keys initMap reads, and sets the city as
                // BaseListActivity.sEmptyText. It then clears the view's first-fix flag and
                // recenters the map.
                if (view.isFirstLoc()) {
                    searchAround(latLng);
                    prefs.a("latitude", String.valueOf(latLng.latitude));
                    prefs.a("longitude", String.valueOf(latLng.longitude));
                    prefs.a("city", location.getCity());
                    BaseListActivity.sEmptyText = location.getCity();
                    view.setFirstLoc(false);
                    view.RefreshMapView(latLng);
                    view.downLoadBaiduMap(location.getCity());
                } else {
                    // After a manual request, only the camera is recentered; no new search runs.
                    if (locating) {
                        locating = false;
                        view.RefreshMapView(latLng);
                    }
                }

                // Only fixes handled under granted permissions restart the throttle window.
                lastLocateTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    }

    public void hideInfoWindow() {
        baiduMap.hideInfoWindow();
    }


    public void initMap() {
        // The view supplies the map, so the view's map must exist before this runs.
        baiduMap = view.addMapView();
        baiduMap.setBuildingsEnabled(false);

        overlayManager = new PileOverlayManager(baiduMap);
        // The overlay manager receives marker clicks. Its onMarkerClick returns true, so it
        // reports every marker tap as handled.
        baiduMap.setOnMarkerClickListener(overlayManager);
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                view.setHidePopupwindow();
            }
        });
        // Scales the marker icon to 0.66 of its size; a 90 px wide drawable becomes about 59 px
        // wide.
        BitmapDescriptor currentMarker = BitmapDescriptorFactory.fromBitmap(getScaledBitmap(R.drawable.here_location,0.66f));
        locationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, currentMarker);
        baiduMap.setMyLocationConfigeration(locationConfig);
        baiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
        // Reads the stored coordinates with literal defaults. The second pair of literals is used
        // only when the value read back is null or empty.
        String latitudeStr = (String) prefs.a("latitude", String.class, "36.059843");
        String longitudeStr = (String) prefs.a("longitude", String.class, "103.850753");

        if (TextUtils.isEmpty(latitudeStr)){
            latitudeStr = "36.058039";
        }
        if (TextUtils.isEmpty(longitudeStr)){
            longitudeStr = "103.823557";
        }
        // parseDouble throws NumberFormatException if the value read back is not numeric.
        double latitude = Double.parseDouble(latitudeStr);
        double longitude = Double.parseDouble(longitudeStr);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), defaultZoom);
        baiduMap.animateMapStatus(mapStatusUpdate);
        locationClient = new LocationClient(AppManager.getInstance().getCurrentActivity());
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        // Seeds currentLocation from the stored point so the distance code and switchStationType
        // have a location before the first fix.
        currentLocation = new MyLocationData.Builder()
                .latitude(Double.parseDouble(latitudeStr))
                .longitude(Double.parseDouble(longitudeStr))
                .build();
        baiduMap.setMyLocationData(currentLocation);
        // Runs a first search around the stored point without waiting for a fix.
        searchAround(new LatLng(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr)));
        // Options for GPS, bd09ll coordinates, a 2000 ms scan span and address lookup so
        // location.getCity has a value. The client itself is started only by startLocating.
        LocationClientOption mOption = new LocationClientOption();
        mOption.setOpenGps(true);
        mOption.setCoorType("bd09ll");
        mOption.setScanSpan(scanSpan);
        mOption.disableCache(false);
        mOption.setIsNeedAddress(true);
        locationClient.setLocOption(mOption);
    }

    public void cancelPoll() {
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Needs initMap to have run. Setting locating first makes the answering fix skip the throttle
     * and recenter the map.
     */
    public void requestLocation() {
        locating = true;
        locationClient.requestLocation();
    }


    /**
     * 地图点击
     */
    public void setMapClickListener() {
        // A tap on the map or on a POI closes any open info window. Returning false from
        // onMapPoiClick reports the POI click as not handled.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng ll) {
                baiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                baiduMap.hideInfoWindow();
                return false;
            }
        });
    }

    /**
     * 展示桩类型选择
     */
    public void showPileSelect() {
        // The dialog is offered only after loadStationTypes has delivered a non-empty list.
        if (stationTypes == null || stationTypes.size() == 0) {
            ToastUtils.showToast("当前没有接口类型可以选择！");
            return;
        }
        getPileDialog().show();
    }

    /**
     * 获取搜索结果的数目
     *
     * @return
     */
    public int getSearchResultCount() {

        return hasSearchResults() ? searchResults.size() : 0;
    }


    /**
     * 开始定位
     */
    public void startLocating() {
        // Does nothing before initMap. The listener is registered again because stopLocating
        // unregisters it. The client starts only if it is stopped, and an immediate fix is always
        // requested.
        if (locationClient != null) {
            baiduMap.setMyLocationEnabled(true);
            firstLocPending = true;
            locationClient.registerLocationListener(locationListener);
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            locationClient.requestLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocating() {
        // Hides the location layer and detaches the listener, so fixes already in flight are no
        // longer handled.
        if (locationClient != null) {
            baiduMap.setMyLocationEnabled(false);
            locationClient.unRegisterLocationListener(locationListener);
            if (locationClient.isStarted())
                locationClient.stop();
        }
    }

    /**
     * 该类中设置Pile Icon
     */
    private class PileOverlayManager extends OverlayManager {

        public PileOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            // With no results there are no options; a null list is returned instead of an empty
            // one.
            if (!hasSearchResults()) return null;
            List<OverlayOptions> options = new ArrayList<OverlayOptions>();
            // One descriptor is shared by every marker in the batch.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pile_icon);

            for (int i = 0; i < getSearchResultCount(); i++) {
                // Each marker sits at its result's location, with a zIndex equal to its position
                // in searchResults.
                OverlayOptions overlayOptions = new MarkerOptions().position(getSearchResult(i).getLoction()).icon(bitmapDescriptor).zIndex(i);
                options.add(overlayOptions);
            }
            return options;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            return true;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }

    /**
     * 判断是否可以显示结果
     *
     * @return
     */
    public boolean hasSearchResults() {
        // True only for a non-null, non-empty result list; getSearchResultCount, getSearchResult
        // and the overlay code all rely on it.
        return searchResults != null && searchResults.size() != 0;
    }

    /**
     * 轮询预约成功还是失败
     *
     * @param appointid
     */
    private void pollAppointStatus(String appointid) {
        // Status 0 means pending: the count drops and another poll is scheduled while it stays
        // above 0. From 5, the first poll is immediate and at most four more follow at 2000 ms
        // each. Status 1 reports success and searches again at the map center. Status 2 shows the
        // server's message. Other values, errors and failures schedule no further poll.
        LoginExpiredPresenter<ApointStatusEntity> presenter = new LoginExpiredPresenter<ApointStatusEntity>(activity) {

            @Override
            public void onSuccess(ApointStatusEntity response) {
                int status = response.appointstatus;
                if (status == 0) {
                    remainingPolls--;
                    if (remainingPolls > 0) {
                        schedulePoll();
                    }

                } else if (status == 1) {
                    ToastUtils.showToast("预约成功");
                    LatLng centerPoint = view.getCenterPoint();
                    if (centerPoint != null) {
                        searchNearby(centerPoint, SEARCH_RADIUS, selectedType);
                    }

                } else if (status == 2) {
                    ToastUtils.showToast(response.msg);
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
        };
        Subscription subscribe = ChargeApi.getInstance().getAppointResult(appointid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(presenter);
        disposables.add(subscribe);
    }


    /**
     * Only records the type and refreshes the dialog; no search runs. switchStationType also
     * searches.
     */
    public void changeStationType(String type) {
        selectedType = type;
        if (pileDialog != null)
            pileDialog.changeChangeType();
    }


    /**
     * 计算距离最近一个距离
     * 距离的计算
     */
    protected void computeNearest() {
        // Writes each station's distance from the current fix into station.distance and sets
        // minDistance. If several stations share the minimum, the loop keeps the last one's staid.
        if (currentLocation == null) return;

        if (hasSearchResults()) {
            distances.clear();
            for (SearchResultEntity station : searchResults) {
                MyLocationData d = currentLocation;
                double my_lat = d.latitude;
                double my_lon = d.longitude;
                double other_lat = station.latitude;
                // GeoUtils receives the station longitude and latitude, then the user's longitude
                // and latitude, in that order.
                double distance = GeoUtils.distanceMeters(station.longitude, other_lat, my_lon, my_lat);
                station.distance = distance;
                distances.add(distance);
            }
            minDistance = Collections.min(distances);

            for (int i = 0; i < distances.size(); i++) {
                if (distances.get(i) == minDistance) {
                    nearestStaId = searchResults.get(i).staid;
                }
            }
        }
    }

    public void cancelAppoint() {
        LoginExpiredPresenter<ApointStatusEntity> presenter = new LoginExpiredPresenter<ApointStatusEntity>(activity) {

            @Override
            public void onSuccess(ApointStatusEntity response) {

            }

            @Override
            protected void onFailure(ApiException2 e) {

            }

            @Override
            protected void onError(ApiException2 e) {

            }
        };
        Subscription subscribe = ChargeApi.getInstance().getCurrentAppointment()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(presenter);
        disposables.add(subscribe);
    }

    /**
     * After this, the nearest-station methods return null until initMap seeds a location again or
     * a new fix arrives.
     */
    public void release2() {
        stopLocating();
        currentLocation = null;
    }

    public void hidePileDialog() {
        if (pileDialog != null) {
            pileDialog.hideDialog();
        }
    }

    public void loadActStatus() {
        // Acts only when actflag is "1". It posts actid on RxBus with the tag "getActFlag" and
        // stores the flag and id through PreferenceUtils.
        LoginExpiredPresenter<CompanyBalanceEntity> presenter = new LoginExpiredPresenter<CompanyBalanceEntity>(activity) {

            @Override
            public void onSuccess(CompanyBalanceEntity response) {
                boolean actflag = TextUtils.equals(response.getActflag(), "1");
                if (actflag) {
                    RxBus.getInstance().post(response.getActid(), "getActFlag");
                    PreferenceUtils.put(context, "isAct", response.getActflag());
                    PreferenceUtils.put(context, "actid", response.getActid());
                }
            }

            @Override
            protected void onFailure(ApiException2 e) {

            }

            @Override
            protected void onError(ApiException2 e) {

            }
        };
        Subscription subscribe = ChargeApi.getInstance().getCompanyBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(presenter);
        disposables.add(subscribe);
    }
    /**
     * 获取桩类型的数目
     *
     * @return
     */
    public int getStationTypeCount() {
        return stationTypes == null ? 0 : stationTypes.size();
    }

    public List<StationTypeEntity.DataBean> getStationTypes() {
        return stationTypes;
    }

    /**
     * The bounds are built from the single center point, so their center is that same point; null
     * when the view has no center.
     */
    public LatLng getMapCenter() {
        LatLng ll = view.getCenterPoint();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng llA = null;
        if (ll != null) {
            LatLngBounds bounds = builder.include(ll).build();
            llA = bounds.getCenter();
            return llA;
        }
        return null;
    }

    public void loadImageMessage() {
        LoginExpiredPresenter<ImageMessageEntity> presenter = new LoginExpiredPresenter<ImageMessageEntity>(activity) {

            @Override
            public void onSuccess(ImageMessageEntity response) {
                // Only notices with expire "1" are considered. The id is stored before the
                // comparison. Example: stored "a" and received "b" shows the message, and the next
                // fetch of "b" shows nothing.
                boolean actflag = TextUtils.equals(response.getExpire(), "1");
                if (actflag) {
                    // 从SharedPreferences中获取存储的imageId
                    String oldImageId = (String) PreferenceUtils.get(context, "imageId", "");
                    // 将新获取的imageId存储到SharedPreferences中
                    PreferenceUtils.put(context, "imageId", response.getId());

                    // 比较oldImageId和response.getId()的值
                    // 如果它们不同，则显示图片消息
                    // 如果它们相同，则不执行任何操作
                    if (!TextUtils.equals(oldImageId, response.getId())) {
                        view.setImageMessage(response);
                    }
                }
            }

            @Override
            protected void onFailure(ApiException2 e) {

            }

            @Override
            protected void onError(ApiException2 e) {

            }
        };
        Subscription subscribe = ChargeApi.getInstance().getSysNotices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(presenter);
        disposables.add(subscribe);
    }

    /**
     * Records the type, then searches at the view's center, falling back to the last known
     * location when the view has no center.
     */
    public void switchStationType(String type) {
        this.selectedType = type;

        LatLng llA = view.getCenterPoint();
        if (llA != null) {
            searchAround(llA);
        } else {
            LatLng center = new LatLng(currentLocation.latitude, currentLocation.longitude);
            searchAround(center);
        }
    }

    /**
     * 发送区域搜索
     *
     * @param center
     * @param radius
     */
    private void searchNearby(LatLng center, int radius, String pileType) {

        // On success the old overlays are always cleared. An empty result clears searchResults and
        // sets the count to 0. Otherwise the results are stored, the nearest station is computed
        // and the view redraws. An error clears everything; a failure only reattaches the overlay
        // click handling and keeps the earlier results.
        LoginExpiredPresenter<SearchResultEntity> presenter = new LoginExpiredPresenter<SearchResultEntity>(activity) {

            @Override
            public void onSuccess(SearchResultEntity result) {
                List<SearchResultEntity> results = result.data;
                clearMapOverlays(); // 清空地图上的覆盖物
                if (results == null || results.size() == 0) {
                    searchResults = null;
                    view.setPoiNumber(0);
                    return;
                }
                searchResults = results;
                computeNearest(); // 选出最近的那个桩

                view.addOverLayView();

                view.setPoiNumber(results.size());
                view.initInfoWindowData(searchResults.size());
                view.setOverLayClick();
            }

            @Override
            protected void onError(ApiException2 e) {
                searchResults = null;
                resetSearch();
            }

            @Override
            protected void onFailure(ApiException2 e) {
                view.setOverLayClick();
            }
        };
        Subscription subscribe = ChargeApi.getInstance()
                .getNearbyStations(center, radius, pileType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(presenter);
        disposables.add(subscribe);
    }

    /**
     * 获取指定位置的搜索结果
     *
     * @param position
     * @return
     */
    public SearchResultEntity getSearchResult(int position) {
        // Returns null when there are no results or the position is at or beyond the end.
        return (hasSearchResults() && position < searchResults.size()) ? searchResults.get(position) : null;
    }

    /**
     * Uses DistanceUtil straight-line metres from the current fix. Unlike computeNearest, it does
     * not write station.distance or nearestStaId. Equal distances resolve to the later index
     * through distanceIndex.
     */
    public SearchResultEntity findNearestStation() {
        if (currentLocation == null) return null;

        if (hasSearchResults()) {
            distances.clear();
            distanceIndex.clear();
            double my_lat = currentLocation.latitude;
            double my_lon = currentLocation.longitude;
            LatLng myLocation = new LatLng(my_lat, my_lon);

            for (int i = 0; i < searchResults.size(); i++) {
                double other_lat = searchResults.get(i).latitude;
                double other_lon = searchResults.get(i).longitude;
                LatLng otherLocation = new LatLng(other_lat, other_lon);
                lastDistance = DistanceUtil.getDistance(myLocation, otherLocation);
                distances.add(lastDistance);
                distanceIndex.put(lastDistance, i);
            }
            minDistance = Collections.min(distances);
            int marker_pos = distanceIndex.get(minDistance);
            return searchResults.get(marker_pos);
        }
        return null;
    }

    /**
     * Measures from the given point instead of the fix, yet still returns null while
     * currentLocation is null. A local map keyed by distance means ties resolve to the later
     * station.
     */
    public SearchResultEntity findNearestByPoint(double lat, double lon) {
        Map<Double, SearchResultEntity> calculation = new HashMap<>();
        List<Double> distance = new ArrayList<Double>();
        if (currentLocation == null) return null;

        if (hasSearchResults()) {
            calculation.clear();
            distance.clear();

            for (SearchResultEntity station : searchResults) {
                double other_lat = station.latitude;
                double other_lon = station.longitude;
                double otherDistance = DistanceUtil.getDistance(
                        new LatLng(lat, lon),
                        new LatLng(other_lat, other_lon));
                distance.add(otherDistance);
                calculation.put(otherDistance, station);
            }
            double minDistance = Collections.min(distance);

            return calculation.get(minDistance);
        }
        return null;
    }

    /**
     * Decodes the resource, scales it with filtering through the matrix, then recycles the decoded
     * original and returns only the scaled copy.
     */
    public Bitmap getScaledBitmap(int resId, float scaleFactor) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor); // 缩放比例

        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        originalBitmap.recycle(); // 释放原始图片资源

        return scaledBitmap;
    }

    /**
     * Every search uses the fixed 5000 m radius and the type selected at the time of the call.
     */
    public void searchAround(LatLng location) {
        searchNearby(location, SEARCH_RADIUS, selectedType);
    }

    public StationTypeEntity.DataBean getStationType(int position) {
        // Returns null when the types have not loaded or the position is past the end.
        if (stationTypes != null && stationTypes.size() > 0 && position < stationTypes.size())
            return stationTypes.get(position);

        return null;
    }

    /**
     * On success the id is stored, five polls are allowed and the first poll runs at once, without
     * the 2000 ms delay.
     */
    public void makeAppoint(String staId) {
        ToastUtils.showToast("开始预约...");
        LoginExpiredPresenter<ApointStatusEntity> presenter = new LoginExpiredPresenter<ApointStatusEntity>(activity) {

            @Override
            public void onSuccess(ApointStatusEntity response) {
                appointId = response.appointid;
                remainingPolls = 5;
                pollAppointStatus(appointId);
            }

            @Override
            protected void onError(ApiException2 e) {
                ToastUtils.showToast(e.getErrorMessage());
            }

            @Override
            protected void onFailure(ApiException2 e) {
                ToastUtils.showToast("预约失败");
            }
        };
        Subscription subscribe = ChargeApi.getInstance().appointCharger(staId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(presenter);
        disposables.add(subscribe);
    }

    public void setMapStatusListener(BaiduMap.OnMapStatusChangeListener listener) {
        // This and the following map wrappers need initMap to have created baiduMap.
        baiduMap.setOnMapStatusChangeListener(listener);
    }

    public void animateMap(MapStatusUpdate mapStatusUpdate) {
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    public void showInfoWindow(InfoWindow mInfoWindow) {
        baiduMap.showInfoWindow(mInfoWindow);
    }
}

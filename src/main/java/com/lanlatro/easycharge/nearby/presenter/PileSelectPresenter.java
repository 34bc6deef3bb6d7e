/*
 * Drives the nearby-station map. It loads station types for a selection dialog and pages through
 * stations near a point, filtered by the current charge type. requestStations is the only network
 * path, and its requestType chooses between refresh, which replaces results from the first page
 * and redraws markers, and load-more, which appends. The page field is shared across calls:
 * refresh resets it to 1, and load-more increments it before requesting and steps it back on
 * error. The dialog is rebuilt whenever types arrive and is kept in step with chargeType through
 * changeChargeType.
 */
package com.lanlatro.easycharge.nearby.presenter;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.StationTypeEntity;
import com.lanlatro.easycharge.view2.NearbyMapView;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.ui.view.PileSelectDialog;
import com.lanlatro.easycharge.util.ToastUtils;

import net.jalrinor.ApiException2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PileSelectPresenter extends BasePresenter<NearbyMapView> {
    /**
     * The current page, counted from 1; only load-more advances it.
     */
    private int page = 1;
    private int pageSize = 20;
    private List<StationTypeEntity.DataBean> stationTypes;
    private PileSelectDialog pileSelectDialog;
    /**
     * Starts from the static BaseListActivity.sDefaultAmount and is sent as the station-type
     * filter on every station request.
     */
    private String chargeType = null;
    /**
     * Set to a list at construction, and refresh replaces it only with a non-null list, so
     * load-more's addAll always has a target.
     */
    private List<SearchResultEntity> results;

    public PileSelectPresenter(Activity activity, NearbyMapView view) {
        super(activity, view);
        chargeType = BaseListActivity.sDefaultAmount;
        results = new ArrayList<>();
    }

    /**
     * Builds the dialog only once, but resets chargeType to the static default on every call, so
     * each opening starts from the default rather than the last choice.
     */
    private PileSelectDialog getOrCreateDialog() {
        if (pileSelectDialog == null) {
            // 查找最顶层的 Activity
            Activity topActivity = AppManager.getInstance().getCurrentActivity();
            while (topActivity.getParent() != null) {
                topActivity = topActivity.getParent();
            }

            pileSelectDialog = new PileSelectDialog(activity, this);
        }

        changeChargeType(BaseListActivity.sDefaultAmount);

        return pileSelectDialog;
    }

    public String getChargeType() {
        return chargeType;
    }

    public int getStationTypeCount() {
        // Gives zero until the types have loaded.
        return stationTypes == null ? 0 : stationTypes.size();
    }

    public List<StationTypeEntity.DataBean> getStationTypes() {
        return stationTypes;
    }

    public List<SearchResultEntity> getResults() {
        return results;
    }

    public void loadStationTypes() {
        LoginExpiredPresenter<StationTypeEntity> getStationTypeSubscriber = new LoginExpiredPresenter<StationTypeEntity>(activity) {
            @Override
            public void onSuccess(StationTypeEntity data) {
                // Each successful load replaces both the type list and the dialog, so the
                // presenter stops referencing any earlier dialog.
                stationTypes = data.getData();
                pileSelectDialog = new PileSelectDialog(activity, PileSelectPresenter.this);

                // chargeType returns to the default after every successful type load.
                changeChargeType(BaseListActivity.sDefaultAmount);
            }

            @Override
            protected void onFailure(ApiException2 error) {
            }

            @Override
            protected void onError(ApiException2 error) {
            }
        };
        Subscription subscription = ChargeApi.getInstance().getStationTypeList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getStationTypeSubscriber);
        disposables.add(subscription);
    }

    public void showStationTypeDialog() {
        // With no types loaded, a toast is shown and no dialog is created.
        if (stationTypes == null || stationTypes.size() == 0) {
            ToastUtils.show("当前没有接口类型可以选择！");
            return;
        }

        PileSelectDialog dialog = getOrCreateDialog();
        dialog.show();
    }

    public boolean hasResults() {
        return results != null && results.size() != 0;
    }

    public SearchResultEntity getResult(int position) {
        return hasResults() && position < results.size() ? results.get(position) : null;
    }

    /**
     * Unlike changeChargeType, this also refreshes at the map center; with no center point, the
     * new type is only stored and applies from the next request.
     */
    public void setChargeTypeAndReload(String chargeType) {
        this.chargeType = chargeType;
        LatLng latLng = view.getCenterPoint();
        if (latLng != null) {
            loadNearby(latLng);
        }
    }

    /**
     * 切换电站类型并刷新弹窗
     * @param chargeType
     * 电站类型
     */
    public void changeChargeType(String chargeType) {
        this.chargeType = chargeType;
        // Without a dialog only the field changes.
        if (pileSelectDialog != null) {
            pileSelectDialog.changeChangeType();
        }
    }

    /*************
     * 刷新
     */
    public void loadNearby(LatLng latLng) {
        // Request type 1048577 takes the refresh path, which replaces results from the first page.
        page = 1;
        requestStations(latLng, page, pageSize, 1048577, chargeType);
    }

    /************
     * 上拉加载
     */
    @Override
    public void stop() {
        // Incrementing before the request makes the first load-more after a refresh ask for page
        // 2.
        page++;
        // Load-more searches around StationMapPresenter.currentLocation, not the map center used
        // by loadNearby, and 1048593 falls into the default (append) branch.
        requestStations(new LatLng(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude), page, pageSize, 1048593, chargeType);
    }

    /************下拉刷新**/
    @Override
    public void start() {
        page = 1;
        // Pull-to-refresh also centers on the current location and uses the refresh type.
        requestStations(new LatLng(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude), page, pageSize, 1048577, chargeType);
    }

    // requestType: 1048577 刷新, 其他为加载更多
    private void requestStations(final LatLng latLng, final int page, final int pageSize, final int requestType, final String stationType) {
        // page and requestType are captured per request, so each callback knows its own page and
        // path even after later requests change the field.
        LoginExpiredPresenter<SearchResultEntity> getNearbySubscriber = new LoginExpiredPresenter<SearchResultEntity>(activity) {
            @Override
            public void onSuccess(SearchResultEntity data) {
                switch (requestType) {
                    case 1048577: {
                        // 刷新数据
                        view.refreshMarkers();

                        // A zero total shows the error but still reaches the totalCount check
                        // below, using the old results.
                        if (data.totalCount == 0) {
                            view.showError();
                        } else {
                            List<SearchResultEntity> mDatas = data.data;
                            if (null == mDatas) {
                                view.showError();
                                return;
                            } else {
                                // Refresh replaces the whole list rather than merging.
                                results = mDatas;

                                /*下拉刷新->首次插入*/
                                view.onData(results);
                            }
                        }

                        // Loading is hidden once nothing is left to fetch: totalCount 15 with 15
                        // results held hides it, while totalCount 40 with 20 held does not.
                        if (data.totalCount <= results.size()) {
                            view.hideLoading();
                        }
                    }
                    break;

                    default: {
                        List<SearchResultEntity> mDatas = data.data;
                        // An empty page ends load-more: loading is hidden and neither results nor
                        // page changes.
                        if (mDatas == null || mDatas.size() == 0) {
                            view.hideLoading();

                            return;
                        } else {
                            // New stations are appended to the same list object that refresh
                            // stored.
                            results.addAll(mDatas);

                            /*上拉加载->后来插入*/
                            view.onError(65538);
                        }
                    }
                    break;
                }
            }

            @Override
            protected void onError(ApiException2 error) {
                switch (requestType) {
                    case 1048577: {
                        // 刷新数据
                        view.refreshMarkers();

                        // A failed refresh keeps the old results and shows the error only when
                        // there is nothing to display.
                        if (results == null || results.size() == 0) {
                            view.showError();
                        }
                    }
                    break;

                    default: {
                        // 加载更多失败，回退页码以便重试同一页
                        if (PileSelectPresenter.this.page == page) {
                            PileSelectPresenter.this.page--;
                        }
                    }
                    break;
                }
            }

            @Override
            protected void onFailure(ApiException2 error) {
                // Failures, unlike errors, leave page and results untouched and only call
                // showLoading.
                view.showLoading();
            }
        };

        // The request runs on an IO thread and the callbacks run on the main thread, where the
        // view may be touched.
        Subscription subscription = ChargeApi.getInstance().getStationList(latLng, page, pageSize, stationType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getNearbySubscriber);
        disposables.add(subscription);
    }

    public StationTypeEntity.DataBean getStationType(int position) {
        // Gives null when the list is not loaded or the position is at or past its end.
        return stationTypes != null && stationTypes.size() > 0 && position < stationTypes.size() ? stationTypes.get(position) : null;
    }
}

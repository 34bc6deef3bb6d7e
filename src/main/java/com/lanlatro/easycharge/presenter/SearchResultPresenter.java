/*
 * Pages through a result list from the API, keeps every loaded entry in results and sets each
 * entry's distance from the current map location. start reloads page 1 and replaces the list; stop
 * requests the next page and appends to it. The type code passed to loadPage picks which path the
 * shared observer takes. pageIndex moves forward before a next-page request and steps back when
 * that request fails, so the next attempt asks for the same page.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.baidu.mapapi.map.MyLocationData;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.SearchResultView;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.GeoUtils;

import net.jalrinor.ApiException2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchResultPresenter extends BasePresenter<SearchResultView> {

    /**
     * Page number of the last request, starting at 1. Pages hold a fixed 20 entries.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private List<SearchResultEntity> results = new ArrayList<>();

    public SearchResultPresenter(Activity activity, SearchResultView view) {
        super(activity, view);
    }

    @Override
    public void stop() {
        // Pre-increments pageIndex, so the first stop after start asks for page 2 with type
        // 1048593, which takes the append path.
        loadPage(++pageIndex, pageSize, 1048593);
    }

    public List<SearchResultEntity> getResults() {
        return results;
    }

    public boolean hasResults() {
        return results != null && results.size() != 0;
    }

    /**
     * Returns null when nothing is loaded or the position is past the end. The position is
     * expected to be non-negative.
     */
    public SearchResultEntity getResultAt(int position) {
        if (hasResults() && position < results.size())
            return results.get(position);
        return null;
    }

    @Override
    public void start() {
        pageIndex = 1;
        loadPage(pageIndex, pageSize, 1048577);
    }

    // type 为 1048577 时替换列表，否则追加到列表
    private void loadPage(int pageIndex, int pageSize, int type) {
        LoginExpiredPresenter<SearchResultEntity> observer = new LoginExpiredPresenter<SearchResultEntity>(activity) {
            @Override
            public void onSuccess(SearchResultEntity entity) {
                // Replace path: a totalCount of 0 or null data shows the empty view. Otherwise
                // results becomes this page, and load more ends at once if the page already holds
                // totalCount, for example 15 entries with totalCount 15.
                if (type == 1048577) {
                    view.hideLoading();
                    if (entity.totalCount == 0) {
                        view.showEmpty();
                    } else {
                        List<SearchResultEntity> data = entity.data;
                        if (data == null) {
                            view.showEmpty();
                            return;
                        }
                        results = data;
                        computeDistances(results);
                        if (results.size() >= entity.totalCount)
                            view.showLoadMoreEnd();
                        view.onData(results);
                    }
                } else {
                    List<SearchResultEntity> data = entity.data;
                    if (data == null) {
                        view.showLoadMoreEnd();
                        return;
                    }
                    computeDistances(data);
                    results.addAll(data);
                    // Appended pages are reported through onError with code 65538, not onData, and
                    // results grows in place. On this path load more ends when a page returns null
                    // or empty data, or the list reaches totalCount.
                    view.onError(65538);
                    if (data.isEmpty() || results.size() >= entity.totalCount)
                        view.showLoadMoreEnd();
                }
            }

            @Override
            protected void onError(ApiException2 e) {
                // The parameter pageIndex shadows the field, so the rollback names the field
                // explicitly. Only append requests roll back, and the empty view appears only when
                // nothing is loaded, so a failed next page keeps the list shown.
                if (type != 1048577) SearchResultPresenter.this.pageIndex--;
                view.hideLoading();
                if (results == null || results.size() == 0) {
                    view.showEmpty();
                }
            }

            @Override
            protected void onFailure(ApiException2 e) {
                // A failure also rolls back an append page, but it shows the load-more state
                // instead of the empty view.
                if (type != 1048577) SearchResultPresenter.this.pageIndex--;
                view.showLoadingMore();
            }
        };

        Subscription subscription = ChargeApi.getInstance()
                .getFavoriteList(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(subscription);
    }

    /**
     * Writes distances into the entities themselves. With no current location it returns without
     * touching them, so entries keep the distance they already had.
     */
    protected void computeDistances(List<SearchResultEntity> allEntities) {
        //根据当前位置重新计算距离
        if (StationMapPresenter.currentLocation == null) return;
        if (allEntities != null && allEntities.size() > 0 && StationMapPresenter.currentLocation != null) {
            for (SearchResultEntity entity : allEntities) {
                MyLocationData location = StationMapPresenter.currentLocation;
                double curLatitude = location.latitude;
                double curLongitude = location.longitude;
                double desLongitude = entity.longitude;
                double desLatitude = entity.latitude;
                // Arguments go destination longitude and latitude first, then current longitude
                // and latitude.
                entity.distance = GeoUtils.distanceMeters(desLongitude, desLatitude, curLongitude, curLatitude);
            }
        }
    }
}

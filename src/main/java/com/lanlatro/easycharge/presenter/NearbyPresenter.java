/*
 * Loads charging-station search results page by page around the location held in
 * StationMapPresenter.currentLocation and pushes them to an OrderView. start resets to page 1 and
 * issues a request tagged 1048577, which replaces the list. stop advances the page and issues one
 * tagged 1048593, which appends to it. Both go through requestStations, whose callbacks branch on
 * that tag and share the stations list and pageIndex with the presenter, so a failed follow-up
 * request rolls pageIndex back for the next attempt.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.view.OrderView;

import java.util.ArrayList;
import java.util.List;

import net.jalrinor.ApiException2;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearbyPresenter extends BasePresenter<OrderView> {
    /**
     * Holds the shown stations. After the first successful load it is the very list from the
     * response, and later pages are added to it in place.
     */
    private List<SearchResultEntity> stations;
    private int pageIndex;
    private int pageSize;

    public NearbyPresenter(Activity activity, OrderView view) {
        super(activity, view);
        this.stations = new ArrayList<>();
        this.pageIndex = 1;
        this.pageSize = 20;
    }

    @Override
    public void stop() {
        // The page advances before the request so the new number is sent. If the request fails,
        // the callbacks step it back: 2 becomes 3, then returns to 2.
        ++this.pageIndex;
        MyLocationData location = StationMapPresenter.currentLocation;
        // Reads the shared static location at call time, so each page is searched around the
        // location last stored there.
        this.requestStations(new LatLng(location.latitude, location.longitude), this.pageIndex, this.pageSize, 1048593, "0");
    }

    public List<SearchResultEntity> getStations() {
        return this.stations;
    }

    @Override
    public void start() {
        // Resetting to 1 drops any paging progress, and the 1048577 success branch then replaces
        // the whole list.
        this.pageIndex = 1;
        MyLocationData location = StationMapPresenter.currentLocation;
        this.requestStations(new LatLng(location.latitude, location.longitude), this.pageIndex, this.pageSize, 1048577, "0");
    }

    /**
     * The final parameters index and type are captured by the callbacks. index lets the error
     * paths tell whether pageIndex still refers to this request.
     */
    private void requestStations(LatLng latLng, final int index, int size, final int type, String filter) {
        LoginExpiredPresenter<SearchResultEntity> loginExpiredPresenter = new LoginExpiredPresenter<SearchResultEntity>(activity) {
            @Override
            public void onSuccess(SearchResultEntity entity) {
                // The 1048577 tag replaces the data, and any other tag is handled as a follow-up
                // page.
                if (type == 1048577) {
                    NearbyPresenter.this.view.hideLoading();
                    // A total of 0 shows the empty state and still falls through to the check
                    // below, which then marks no more data because 0 is never greater than the
                    // list size.
                    if (entity.totalCount == 0) {
                        NearbyPresenter.this.view.showEmpty();
                    } else {
                        List<SearchResultEntity> data = entity.data;
                        // A null list returns early, so the no-more-data check is skipped and the
                        // old stations stay in the field.
                        if (data == null) {
                            NearbyPresenter.this.view.showEmpty();
                            return;
                        }
                        NearbyPresenter.this.stations = data;
                        NearbyPresenter.this.view.onData(NearbyPresenter.this.stations);
                    }
                    // For example, totalCount 15 with 15 stations received marks the end, while
                    // totalCount 45 with 20 received leaves paging open.
                    if (entity.totalCount <= NearbyPresenter.this.stations.size()) {
                        NearbyPresenter.this.view.setNoMoreData();
                    }
                } else {
                    List<SearchResultEntity> data = entity.data;
                    // An empty or null follow-up page ends paging without touching the list or
                    // pageIndex.
                    if (data == null || data.size() == 0) {
                        NearbyPresenter.this.view.setNoMoreData();
                        return;
                    }
                    // Items are appended to the same list instance that was passed to onData,
                    // so the view sees them after the notify.
                    NearbyPresenter.this.stations.addAll(data);
                    NearbyPresenter.this.view.onError(65538);
                }
            }

            @Override
            protected void onError(ApiException2 ex) {
                // The rollback happens only while pageIndex still equals this request's page, so a
                // later value set by another stop is kept. For example, page 3 fails while
                // pageIndex is 3, so it returns to 2 and the next stop asks for 3 again.
                if (type != 1048577 && NearbyPresenter.this.pageIndex == index) {
                    NearbyPresenter.this.pageIndex = index - 1;
                }
                if (type == 1048577) {
                    NearbyPresenter.this.view.hideLoading();
                    // A failed refresh keeps an existing list on screen. Only an empty or null
                    // list switches to the empty state.
                    if (NearbyPresenter.this.stations == null || NearbyPresenter.this.stations.size() == 0) {
                        NearbyPresenter.this.view.showEmpty();
                    }
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                if (type != 1048577 && NearbyPresenter.this.pageIndex == index) {
                    NearbyPresenter.this.pageIndex = index - 1;
                }
                // Unlike onError, this shows the no-network state for refreshes and follow-up
                // pages alike.
                view.showNoNetwork();
            }
        };
        // The filter string and page values go to ChargeApi. The type tag stays local and only
        // selects the callback branch.
        Subscription subscription = ChargeApi.getInstance().getStationList(latLng, index, size, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginExpiredPresenter);

        disposables.add(subscription);
    }
}

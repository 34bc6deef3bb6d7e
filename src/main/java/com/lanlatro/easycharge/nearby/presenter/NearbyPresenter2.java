/*
 * Loads pages of nearby stations into a SearchListView and returns up to ten stored entries as a
 * history list. search and loadNextPage both go through requestNearby, which asks for 20 items per
 * page off the main thread and handles the reply on it. On a good reply, each item gets its
 * distance from the live or last saved location, and items failing haveNull are dropped. The rest
 * replace nearbyList on the first page or go to the view as an appended page. firstPage,
 * pageNumber and attached are set from outside and decide which branch each reply takes.
 */
package com.lanlatro.easycharge.nearby.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.storage.ParkDatabaseManager;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.view2.SearchListView;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.util.GeoUtils;

import net.jalrinor.ApiException2;
import d.i.b.b.a_2;

import j.a.a.a.c.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearbyPresenter2 extends BasePresenter<SearchListView> {
    private boolean canRefresh = true;
    /**
     * Static, so all instances share one keyword. search does not write it, so loadNextPage pages
     * with whatever value it holds, not the keyword last passed to search.
     */
    public static String keyword = "";
    private boolean loadingMore = false;
    private boolean firstPage = true;
    protected int pageNumber = 1;
    /**
     * Any message posted here, whatever it contains, puts the view into its network-error state
     * while the presenter is attached.
     */
    public Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!attached) {
                return;
            }
            canRefresh = false;

            view.showNetworkError();
            view.enableRefresh(true);
            super.handleMessage(msg);
        }
    };
    private boolean attached;
    private boolean searching;
    /**
     * Built from the current activity with the name "frist_location" and read for fallback
     * coordinates when no live location is known.
     */
    private o locationPrefs;
    private List<SearchResultEntity> nearbyList = new ArrayList<>();
    private List<SearchResultEntity> tempList = new ArrayList<>();
    private List<SearchResultEntity> cachedList = new ArrayList<>();

    public NearbyPresenter2(Activity activity, SearchListView view) {
        super(activity, view);
        locationPrefs = new o(
                AppManager.getInstance().getCurrentActivity(),
                "frist_location");
    }


    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Returns the shared cachedList, which is cleared on every call, so a list returned earlier
     * changes too. Stored entries are reversed and at most ten are kept: with 15 stored, entries
     * 15 down to 6 are returned.
     */
    public List<SearchResultEntity> getHistory() {

        a_2 database = ParkDatabaseManager.getInstance(AppManager.getInstance().getCurrentActivity()).getDatabase();

        cachedList.clear();
        List<SearchResultEntity> list = database.c(SearchResultEntity.class);

        // Nothing stored yet: save an empty entry, then delete all entries
        if (list == null || list.isEmpty()) {
            database.c(new SearchResultEntity());
            database.b(SearchResultEntity.class);
            return cachedList;
        }

        Collections.reverse(list);// 集合翻转
        int index = 0;
        for (SearchResultEntity re : list) {
            cachedList.add(re);
            index++;
            if (index == 10) {
                break;
            }
        }
        return cachedList;
    }

    public List<SearchResultEntity> getNearbyList() {
        return nearbyList;
    }

    /**
     * Pre-increments pageNumber, so from page 1 the request is for page 2; the failure and error
     * callbacks undo the increment, so the next call asks for page 2 again. The city falls back to
     * the saved value only when sEmptyText is null, so an empty string is sent as it is, unlike in
     * search.
     */
    public void loadNextPage() {
        view.stopRefresh();
        firstPage = false;
        String cityName = BaseListActivity.sEmptyText == null ? new o(AppManager.getInstance().getCurrentActivity(), "frist_location").
                a("city", String.class, "") : BaseListActivity.sEmptyText;
        requestNearby(keyword, cityName, BaseListActivity.sDefaultBalance, ++pageNumber,20);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean getCanRefresh() {
        return this.canRefresh;
    }

    private void requestNearby(String keyword, String name, String sDefaultBalance, int pageNumber,int itemCount) {
        LoginExpiredPresenter<SearchResultEntity> callback =
                new LoginExpiredPresenter<SearchResultEntity>(activity) {
                    @Override
                    public void onSuccess(SearchResultEntity entity) {
                        List<SearchResultEntity> mList;
                        // A reply counts as data only when state is 1 and data is non-null.
                        // Anything else shows the no-more state on the first page or reports an
                        // error on later pages.
                        if (entity != null && entity.state == 1 && null != (mList = entity.data)) {
                            view.stopLoadMore();
                            double latitude;
                            if (StationMapPresenter.currentLocation == null) {
                                // Without a live location both coordinates come from saved
                                // strings, and Double.parseDouble throws NumberFormatException if
                                // a stored value is not a number.
                                String latiString = locationPrefs.a("latitude", String.class, "22.54152");
                                latitude = Double.parseDouble(latiString);
                            } else {
                                latitude = StationMapPresenter.currentLocation.latitude;
                            }
                            double longitude;
                            if (StationMapPresenter.currentLocation == null) {
                                String latiString = locationPrefs.a("longitude", String.class, "22.54152");
                                longitude = Double.parseDouble(latiString);
                            } else {
                                longitude = StationMapPresenter.currentLocation.longitude;
                            }
                            for (SearchResultEntity result : mList) {
                                // The distance is set before the haveNull check, so skipped items
                                // get one too.
                                result.distance = Math.round(GeoUtils.distanceMeters(result.longitude, result.latitude, longitude, latitude));
                                if (result.haveNull()) {
                                    continue;
                                }

                                tempList.add(result);
                            }
                            Message message = Message.obtain();
                            // On the first page nearbyList is cleared and refilled from tempList,
                            // so a fresh search replaces earlier results instead of adding to
                            // them.
                            if (firstPage) {
                                message.arg1 = 1048577;
                                if (mList.size() != 0) {
                                    view.showEmpty();
                                } else {
                                    view.showLoadMore();
                                }
                                nearbyList.clear();
                                if (!tempList.isEmpty()) {
                                    nearbyList.addAll(tempList);
                                }
                            } else {
                                if (null != mList && entity.state == 1) {
                                    // the view's adapter holds nearbyList: the page joins it there
                                    view.appendResults(tempList);
                                } else {
                                    view.onError(65542);
                                    return;
                                }
                            }
                            // tempList holds only the current reply's items and is emptied here,
                            // and loadingMore is reset only on this successful path.
                            tempList.clear();
                            loadingMore = false;
                        } else {
                            if (firstPage) {
                                view.showNoMore();
                            } else {
                                view.onError(65542);
                            }
                        }
                        if (!attached) {
                            return;
                        }
                        canRefresh = false;

                        view.showNetworkError();
                        view.enableRefresh(true);
                    }

                    @Override
                    protected void onFailure(ApiException2 apiEx) {
                        // Undoes loadNextPage's increment so a failed page is requested again; on
                        // the first page the number stays as search set it.
                        if (!firstPage) NearbyPresenter2.this.pageNumber--;
                        if (!attached) {
                            return;
                        }
                        canRefresh = false;

                        view.showNetworkError();
                        view.enableRefresh(true);
                    }

                    @Override
                    protected void onError(ApiException2 apiEx) {
                        if (!firstPage) NearbyPresenter2.this.pageNumber--;
                        view.onError(65541);
                        if (!attached) {
                            return;
                        }
                        canRefresh = false;

                        view.showNetworkError();
                        view.enableRefresh(true);
                    }
                };

        // The request runs on the IO scheduler and the callbacks run on the main thread, because
        // they change the view.
        Subscription subscription = ChargeApi.getInstance()
                .searchStations(keyword, name, sDefaultBalance, pageNumber, itemCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

        disposables.add(subscription);
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setLoadingMore(boolean loadingMoreFalse) {
        this.loadingMore = loadingMoreFalse;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;

    }

    /**
     * pageNumber resets to 1 only while firstPage is true; otherwise the current page is requested
     * again. The city falls back to the saved value when sEmptyText is null or empty.
     */
    public void search(String keyword) {
        if (firstPage) {
            pageNumber = 1;

        }
        String cityName = TextUtils.isEmpty(BaseListActivity.sEmptyText) ?
                new o(AppManager.getInstance().getCurrentActivity(), "frist_location").
                        a("city", String.class, "") : BaseListActivity.sEmptyText;
        requestNearby(keyword, cityName, BaseListActivity.sDefaultBalance, pageNumber,20);
    }
}

/*
 * Serves a LoginView with three network tasks: finding a charging station near the current
 * location, reporting a station fault and uploading a fault photo. start requests a location fix,
 * then queries stations at StationMapPresenter.currentLocation with page 1, page size 1 and
 * distance "0", and shows the first result. submitIssue posts the report. When the view's submit
 * type is "2", it chains into submitFeedback with the new issue id to upload the photo. All
 * requests run on the io scheduler, report on the main thread and are kept in disposables.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.mine.entity.SubmitIssueEntity;
import com.lanlatro.easycharge.mine.view.activity.HelpCenterActivity;
import com.lanlatro.easycharge.view.LoginView;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.FileUtil;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.ui.fragment.ParkFragment;

import java.util.List;

import net.jalrinor.ApiException2;
import app.model.ResBase;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearbySearchPresenter extends BasePresenter<LoginView> {

    public final static int SEARCH_RADIUS = 5000;

    /**
     * Replaced wholesale by each search and null when the response carries no data, so callers of
     * getSearchResults must handle null.
     */
    private List<SearchResultEntity> searchResults;
    private String keyword = null;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Holds the id returned by the last successful fault report, which is also passed on to
     * submitFeedback.
     */
    private String issueId;

    public List<SearchResultEntity> getSearchResults() {
        return searchResults;
    }

    public NearbySearchPresenter(Activity activity, LoginView view) {
        super(activity, view);
    }

    @Override
    public void start() {
        // 初始化并发起检索
        ParkFragment.requestLocClick();
        pageIndex = 1;
        // currentLocation is read at this moment, so the search uses the location known before the
        // fix requested above arrives.
        searchStations(
                new LatLng(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude),
                pageIndex, 1, "0");
    }

    @Override
    public void stop() {
    }

    public void onLocate(LatLng latLng) {
    }


    /**
     * The parameters shadow the fields. Errors only dismiss the loading view, and failures only
     * show a network toast without dismissing it.
     */
    private void searchStations(LatLng loc, int pageIndex, int pageSize, String distance) {

        LoginExpiredPresenter<SearchResultEntity> callback = new LoginExpiredPresenter<SearchResultEntity>(activity) {

            @Override
            public void onSuccess(SearchResultEntity totalResult) {
                searchResults = totalResult.data;
                if (searchResults != null && searchResults.size() > 0) {
                    // Only the first entry is shown, which fits start asking for a page size of 1.
                    view.showStation(searchResults.get(0).staname, searchResults.get(0).staid);
                }
            }

            @Override
            protected void onError(ApiException2 e) {
                view.dismissLoading();
            }


            @Override
            protected void onFailure(ApiException2 exception) {
                ToastUtils.showLong("网络连接异常，请检查网络");

            }

        };

        Subscription subscription = ChargeApi.getInstance().getStationList(loc, pageIndex, pageSize, distance)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
        disposables.add(subscription);
    }


    public void submitIssue(String staid, String stacode, final String proisn, final String msg,
                            String type, String errimgstr) {
        LoginExpiredPresenter<SubmitIssueEntity> callback = new LoginExpiredPresenter<SubmitIssueEntity>(activity) {
            @Override
            public void onSuccess(SubmitIssueEntity entity) {
                issueId = entity.id;
                // The branch is chosen from view.getSubmitType(), not from the type argument sent
                // to the server. Any value other than "1" or "2" leaves the view without a success
                // or dismiss call.
                String type = view.getSubmitType();
                if ("2".equals(type)) {
                    submitFeedback(issueId);
                } else if ("1".equals(type)) {
                    view.onSubmitSuccess();
                    ToastUtils.showLong(entity.msg);
                }
            }

            @Override
            protected void onError(ApiException2 e) {
                view.dismissLoading();
            }

            @Override
            protected void onFailure(ApiException2 exception) {
                ToastUtils.showLong("网络连接异常，请检查网络");
                view.dismissLoading();
            }

        };
        Subscription subscription = ChargeApi.getInstance().reportFault(staid, stacode, proisn, msg, type, errimgstr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }


    /**
     * The parameter receives the issue id from submitIssue. The photo sent is whatever file
     * FileUtil.getFile resolves for HelpCenterActivity.PHOTO_FILE_NAME at call time.
     */
    public void submitFeedback(String staid) {
        LoginExpiredPresenter<ResBase> callback = new LoginExpiredPresenter<ResBase>(activity) {

            @Override
            public void onSuccess(ResBase result) {
                view.onSubmitSuccess();
                ToastUtils.showLong(result.msg);
            }

            // onError shows the server's message, while onFailure shows a fixed network message;
            // both dismiss the loading view.
            @Override
            protected void onError(ApiException2 e) {
                view.dismissLoading();
                ToastUtils.showLong(e.getErrorMessage());
            }

            @Override
            protected void onFailure(ApiException2 exception) {
                ToastUtils.showLong("网络连接异常，请检查网络");
                view.dismissLoading();
            }
        };
        Subscription subscription = ChargeApi.getInstance().uploadFaultImage(FileUtil.getFile(HelpCenterActivity.PHOTO_FILE_NAME), staid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }


}

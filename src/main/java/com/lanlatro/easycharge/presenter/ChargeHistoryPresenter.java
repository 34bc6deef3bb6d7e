/*
 * Loads the user's charge history in pages of 20 into the history list that the view displays.
 * start refreshes from page 1 and replaces the list, and stop requests the next page and appends
 * it. formatHistory rewrites each page's entities in place before they are stored. The view learns
 * the outcome through onData, showLoadError and numeric codes passed to onError.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.charge.entity.ChargeHistoryEntity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import net.jalrinor.ApiException2;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.ChargeUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.WalletView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChargeHistoryPresenter extends BasePresenter<WalletView> {

    /**
     * Holds the formatted first page only between formatting and the copy into history, and is
     * cleared afterwards. The next-page branch clears it too, so a refresh must have stored a page
     * before any next page loads.
     */
    private List<ChargeHistoryEntity> tempList;
    private List<ChargeHistoryEntity> history;
    /**
     * Last page requested. The failure handlers lower it again only if no later start or stop has
     * changed it.
     */
    private int page;

    public ChargeHistoryPresenter(Activity context, WalletView view) {
        super(context, view);
        history = new ArrayList<>();
    }

    public List<ChargeHistoryEntity> getHistory() {
        return history;
    }

    /**
     * Formats the raw time, duration and amount fields for display.
     */
    private List<ChargeHistoryEntity> formatHistory(List<ChargeHistoryEntity> list) {
        // Returns a new list that holds the same entity objects, which now carry display strings
        // instead of numbers. An entity must therefore be formatted only once: a second pass would
        // fail in Long.valueOf with NumberFormatException.
        List<ChargeHistoryEntity> temp = new ArrayList<>();
        ToastUtils.log("temp=" + list.toString());
        for (ChargeHistoryEntity entity : list) {
            entity.starttime = ChargeUtils.formatDateTime(Long.valueOf(entity.starttime));
            entity.endtime = ChargeUtils.formatTime(Long.valueOf(entity.endtime));
            entity.duration = ChargeUtils.formatDuration(Long.valueOf(entity.duration));
            entity.orderamount = AmountUtils.formatAmount(Float.valueOf(entity.orderamount));
            temp.add(entity);
        }
        return temp;
    }

    @Override
    public void stop() {
        // page advances before the request and steps back if the request fails.
        loadHistory(++page, 20, 1048593);
    }

    @Override
    public void start() {
        page = 1;
        loadHistory(1, 20, 1048577);
    }

    /**
     * @param mode 1048577 refreshes the list, 1048593 loads the next page
     */
    public void loadHistory(final int page, int pageSize, final int mode) {
        LoginExpiredPresenter<ChargeHistoryEntity> myObserver = new LoginExpiredPresenter<ChargeHistoryEntity>(activity) {
            @Override
            public void onSuccess(ChargeHistoryEntity entity) {

                if (mode == 1048577) {
                    view.hideLoading();
                    if (entity.totalCount == 0) {
                        view.setRefreshVisible(false);
                        view.onError(65540);
                    } else {
                        tempList = entity.data;
                        tempList = formatHistory(tempList);
                        view.setRefreshVisible(true);
                        history.clear();
                        history.addAll(tempList);
                        // When the first page already holds every record, for example 12 rows with
                        // totalCount 12, showLoadError is called.
                        if (history.size() >= entity.totalCount) {
                            view.showLoadError();
                        }
                        // Clearing tempList does not touch history, which holds its own copies of
                        // the references.
                        tempList.clear();
                        view.onData(history);
                        view.onError(65539);
                    }
                } else {
                    List<ChargeHistoryEntity> data = entity.data;
                    if (data == null) {
                        view.showLoadError();
                    } else {
                        history.addAll(formatHistory(data));
                        tempList.clear();
                        view.onData(history);
                        view.onError(65538);
                    }
                }

            }

            @Override
            protected void onFailure(ApiException2 e) {
                if (mode == 1048577) {
                    view.hideLoading();
                    view.setRefreshVisible(false);
                    view.onError(65540);
                } else {
                    // Example: stop moves page from 1 to 2 and asks for page 2. On failure the
                    // field is still 2 and goes back to 1. If start has meanwhile reset it to 1,
                    // it is left alone.
                    if (ChargeHistoryPresenter.this.page == page) {
                        ChargeHistoryPresenter.this.page--;
                    }
                    view.showLoadError();
                }
            }

            @Override
            protected void onError(ApiException2 e) {
                // Only next-page errors step page back. Every error hides the loading views and
                // sends code 65541.
                if (mode == 1048593 && ChargeHistoryPresenter.this.page == page) {
                    ChargeHistoryPresenter.this.page--;
                }
                view.setRefreshVisible(false);
                view.hideLoading();
                view.onError(65541);
            }
        };


        Subscription subscription = ChargeApi.getInstance().getChargeHistory(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);
    }

}

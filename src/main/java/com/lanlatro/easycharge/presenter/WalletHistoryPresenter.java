/*
 * Loads the wallet recharge history page by page for a WalletHistoryView. start requests page 1
 * tagged 1048577, which replaces historyList, and stop requests the next page tagged 1048593,
 * which appends to it. formatEntries formats each page in place before it is added, and the view
 * is updated through postMessage codes, showHistory and showLoadFailed. A failed follow-up request
 * decrements pageNumber, so the next stop retries the same page.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.WalletHistoryEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.ChargeUtils;
import com.lanlatro.easycharge.view.WalletHistoryView;

import java.util.ArrayList;
import java.util.List;

import net.jalrinor.ApiException2;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WalletHistoryPresenter extends BasePresenter<WalletHistoryView> {

    /**
     * Accumulates the loaded entries across pages. showHistory receives this same list instance,
     * so later appends change what the view holds.
     */
    private List<WalletHistoryEntity> historyList = new ArrayList<>();
    /**
     * Holds the latest page only while a response is handled, and is cleared once it has been
     * copied into historyList.
     */
    private List<WalletHistoryEntity> pageEntries;
    private WalletHistoryEntity lastEntry;
    protected int pageNumber;

    public WalletHistoryPresenter(Activity activity, WalletHistoryView view) {
        super(activity, view);
    }

    @Override
    public void start() {
        pageNumber = 1;
        int pageSize = 20;
        requestHistory(pageNumber, pageSize, 1048577);
    }

    @Override
    public void stop() {
        // The page advances before the request, and the error callbacks step it back: if page 2
        // fails, the next stop asks for 2 again.
        ++pageNumber;
        int pageSize = 20;
        requestHistory(pageNumber, pageSize, 1048593);
    }

    private List<WalletHistoryEntity> formatEntries(List<WalletHistoryEntity> list) {
        List<WalletHistoryEntity> formatList = new ArrayList<>();
        for (WalletHistoryEntity entry : list) {
            // Each entry is changed in place. rechargetime must be a string Long.parseLong accepts
            // and money one Float.valueOf accepts, or the parse throws.
            entry.rechargetime = ChargeUtils.formatTime(Long.parseLong(entry.rechargetime));
            entry.money = AmountUtils.formatAmount(Float.valueOf(entry.money));
            formatList.add(entry);
        }
        // The returned list is new, but it holds the same entry objects.
        return formatList;
    }

    private void requestHistory(int index, int size, final int typeRequest) {
        LoginExpiredPresenter<WalletHistoryEntity> loginExpiredPresenter = new LoginExpiredPresenter<WalletHistoryEntity>(activity) {
            @Override
            public void onSuccess(WalletHistoryEntity entity) {
                view.hideLoading();
                pageEntries = entity.data;
                // While AppApplication.loggedIn is false, the page is dropped and 65540 is posted,
                // for both tags.
                if (!AppApplication.loggedIn) {
                    view.postMessage(65540);
                    return;
                }

                if (pageEntries != null)
                    pageEntries = formatEntries(pageEntries);

                if (typeRequest == 1048577) {
                    if (pageEntries != null) {
                        // A non-null first page clears earlier history, so a refresh never mixes
                        // with older pages.
                        historyList.clear();
                        if (pageEntries.size() == 0) {
                            view.showHistory(historyList);
                            view.postMessage(65540);
                        } else {
                            historyList.addAll(pageEntries);
                            // For example, totalCount 20 with 20 entries received calls
                            // showLoadFailed, the same call the paging branch makes when no pages
                            // remain.
                            if (historyList.size() >= entity.totalCount) {
                                view.showLoadFailed();
                            }
                            // Clearing pageEntries leaves historyList intact, because addAll
                            // copied the references. It only empties the formatted page list.
                            pageEntries.clear();
                            view.showHistory(historyList);
                            view.postMessage(65539);
                        }
                    } else {
                        view.postMessage(65540);
                    }
                } else {
                    if (pageEntries != null) {
                        if (pageEntries != null) {
                            // An empty page, or reaching totalCount after the append, ends paging.
                            // For example, holding 40 entries with totalCount 40 does.
                            boolean lastPage = pageEntries.size() == 0;
                            historyList.addAll(pageEntries);
                            pageEntries.clear();
                            if (lastPage || historyList.size() >= entity.totalCount) {
                                view.showLoadFailed();
                            }
                            view.postMessage(65538);
                        }
                    } else {
                        // A null page ends paging here. An empty or final page ends it above.
                        view.showLoadFailed();
                    }
                }
            }

            @Override
            protected void onError(ApiException2 ex) {
                view.hideLoading();
                // Only follow-up requests step pageNumber back. A failed refresh leaves it at 1.
                if (typeRequest == 1048593) {
                    pageNumber--;
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                // onFailure hides the loading indicator and shows state 65541.
                view.hideLoading();
                if (typeRequest == 1048593) {
                    pageNumber--;
                }
                view.postMessage(65541);
            }

        };

        Subscription subscription = ChargeApi.getInstance().getWalletHistory(index, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginExpiredPresenter);
        disposables.add(subscription);
    }

}

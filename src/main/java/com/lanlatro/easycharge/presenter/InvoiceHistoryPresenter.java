/*
 * Pages through invoice history for a ChargeActionView, using one shared pageIndex and invoices
 * list. start resets to page 1 and requests with mode 1048577. That mode replaces the list, hides
 * the loading animation and handles an empty result. stop asks for the next page with a different
 * mode, which appends to the list. Only the append path rolls pageIndex back on error or failure,
 * so the same page is asked for again. Each request runs on the io scheduler, reports on the main
 * thread and is kept in disposables.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.InvoiceHistoryEntity;
import com.lanlatro.easycharge.view.ChargeActionView;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;

import java.util.ArrayList;
import java.util.List;

import net.jalrinor.ApiException2;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvoiceHistoryPresenter extends BasePresenter<ChargeActionView> {
    /**
     * Page numbers start at 1; the request callbacks also change this field, decrementing it when
     * an append request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * getInvoices returns this reference, but a first-page load swaps in a new list, so a
     * reference taken earlier stops tracking later appends.
     */
    private List<InvoiceHistoryEntity.DataBean> invoices = new ArrayList<>();

    public InvoiceHistoryPresenter(Activity activity, ChargeActionView view) {
        super(activity, view);
    }

    public List<InvoiceHistoryEntity.DataBean> getInvoices() {
        return invoices;
    }

    @Override
    public void start() {
        super.start();
        pageIndex = 1;
        loadInvoices(pageIndex, pageSize, 1048577);
    }

    @Override
    public void stop() {
        super.stop();
        // The pre-increment happens before the request and is undone on failure. After start,
        // the first stop asks for page 2.
        loadInvoices(++pageIndex, pageSize, 1048593);
    }

    /**
     * The parameters shadow the fields of the same name. The final mode is captured by the
     * callback, and any value other than 1048577 is handled as an append.
     */
    public void loadInvoices(int pageIndex, int pageSize, final int mode) {
        LoginExpiredPresenter<InvoiceHistoryEntity> callback = new LoginExpiredPresenter<InvoiceHistoryEntity>(activity) {
            @Override
            public void onSuccess(InvoiceHistoryEntity result) {
                if (mode != 1048577) {
                    List<InvoiceHistoryEntity.DataBean> content = result.data;
                    // An empty or null page on the append path only stops load-more; pageIndex
                    // stays advanced because success never rolls it back.
                    if (content != null && content.size() != 0) {
                        invoices.addAll(content);
                        view.onError(65538);
                    } else {
                        view.stopLoadMore();
                        return;
                    }
                } else {
                    view.hideAnimationLayout();
                    // With totalCount 0, showEmptyView runs and then the check below also calls
                    // stopLoadMore, since 0 <= size.
                    if (result.totalCount == 0) {
                        view.showEmptyView();
                    } else {
                        List<InvoiceHistoryEntity.DataBean> content = result.data;
                        // A nonzero totalCount with null data returns before the stopLoadMore
                        // check below, so load-more stays enabled.
                        if (content == null) {
                            view.showEmptyView();
                            return;
                        }
                        invoices = content;
                        view.onData(invoices);
                    }
                    // With totalCount 35 and pageSize 20, the first page holds 20 items and 35 >
                    // 20, so load-more stays on; a totalCount of 20 would stop it.
                    if (result.totalCount <= invoices.size()) {
                        view.stopLoadMore();
                    }
                }
            }

            @Override
            protected void onError(ApiException2 e) {
                if (mode != 1048577) InvoiceHistoryPresenter.this.pageIndex--;
                view.hideAnimationLayout();
            }

            @Override
            protected void onFailure(ApiException2 exception) {
                if (mode != 1048577) InvoiceHistoryPresenter.this.pageIndex--;
                // A failed first-page load shows the empty view only when no invoices are held
                // from an earlier load.
                if (mode == 1048577) {
                    view.hideAnimationLayout();
                    if (invoices == null || invoices.size() == 0) {
                        view.showEmptyView();
                    }
                }

            }
        };
        Subscription subscription = ChargeApi.getInstance().getInvoiceHistory(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }
}

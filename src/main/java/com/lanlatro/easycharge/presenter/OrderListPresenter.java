/*
 * Shows the user's appointment list in pages of 20. start refreshes page 1 and keeps the returned
 * list as orders, and stop asks for the next page and appends it to that same list. The page field
 * records the last page that loaded, so the following stop requests a failed next page again.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.OrderListEntity;
import com.lanlatro.easycharge.mine.entity.OrderListEntity.DataBean;
import net.jalrinor.ApiException2;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.MainPageView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListPresenter extends BasePresenter<MainPageView> {

    private int page = 1;
    private int pageSize = 20;
    /**
     * Null until a refresh returns data. It is the list object handed to view.onData, so appended
     * pages change what the view holds without another onData call.
     */
    private List<DataBean> orders;

    public OrderListPresenter(Activity context, MainPageView view) {
        super(context, view);
    }

    @Override
    public void start() {
        page = 1;
        loadOrders(1, pageSize, 1048577);

    }

    @Override
    public void stop() {
        // page advances only once the next page has loaded.
        loadOrders(page + 1, pageSize, 1048593);
    }

    public List<DataBean> getOrders() {
        return orders;
    }


    /**
     * @param mode 1048577 refreshes the list, 1048593 loads the next page
     */
    private void loadOrders(final int page, final int pageSize, final int mode) {

        LoginExpiredPresenter<OrderListEntity> myObserver = new LoginExpiredPresenter<OrderListEntity>(activity) {
            @Override
            public void onSuccess(OrderListEntity entity) {
                view.hideRefreshing();
                if (mode == 1048577) {
                    if (entity.getTotalCount() == 0) {
                        view.showNoData();
                    } else {
                        List<DataBean> data = entity.getData();
                        if (data == null) {
                            view.showNoData();
                            // Returning skips the end check below.
                            return;
                        } else {
                            orders = data;
                            view.onData(orders);
                        }
                    }

                    // End check on a refresh: totalCount 15 with 15 rows shows no more data, while
                    // totalCount 45 with 20 rows does not.
                    if (orders != null) {
                        if (entity.getTotalCount() <= orders.size()) {
                            view.showNoMoreData();
                        }
                    }
                } else {

                    // A next page needs orders set by an earlier refresh.
                    // A missing or empty page marks the end.
                    List<DataBean> data = entity.getData();
                    if (data == null || data.size() == 0) {
                        view.showNoMoreData();
                    } else {
                        // The request's own page is copied to the field; the parameter shadows the
                        // field, hence the qualified name.
                        OrderListPresenter.this.page = page;
                        orders.addAll(data);
                        view.onError(65538);
                    }
                }
            }

            @Override
            protected void onError(ApiException2 e) {
                view.showNoNetwork();
            }

            @Override
            protected void onFailure(ApiException2 e) {
                // Failure keeps rows already shown and shows the empty state only when none are
                // loaded.
                if (orders == null || orders.size() == 0) {
                    view.showNoData();
                }

            }
        };

        Subscription subscription = ChargeApi.getInstance().getAppointmentList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);

        disposables.add(subscription);

    }
}

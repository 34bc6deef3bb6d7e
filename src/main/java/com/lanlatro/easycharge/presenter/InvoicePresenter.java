/*
 * Sends two independent requests for an InvoiceView: submitting an invoice application and loading
 * the invoice info. Each method builds a LoginExpiredPresenter callback, runs the ChargeApi call
 * on the io scheduler and delivers the result on the main thread. Each Subscription is kept in the
 * base class's disposables, and no state is carried between calls.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.InvoiceInfoEntity;
import com.lanlatro.easycharge.view.InvoiceView;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;

import net.jalrinor.ApiException2;
import app.model.ResBase;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvoicePresenter extends BasePresenter<InvoiceView> {
    public InvoicePresenter(Activity activity, InvoiceView view) {
        super(activity, view);
    }

    /**
     * The nine arguments go to applyInvoice unchanged and in the same order. On success the
     * server's msg is shown and the form is reset. Both error paths only show the exception's
     * message, so the user's input stays in the form for another try.
     */
    public void submitInvoice(String title, String taxNo, String address, String tel, String bank, String account,
                              String email, int type, int mode) {
        LoginExpiredPresenter<ResBase> callback = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase result) {
                // The toast text comes from the response, so whatever message the server returns
                // on success is what the user sees.
                ToastUtils.showLong(result.msg);
                view.resetForm();
            }

            @Override
            protected void onError(ApiException2 e) {
                ToastUtils.showLong(e.getErrorMessage());
            }

            @Override
            protected void onFailure(ApiException2 exception) {
                ToastUtils.showLong(exception.getErrorMessage());
            }
        };
        // The request starts on subscribe, and each call to submitInvoice sends a new application
        // with its own subscription.
        Subscription subscription = ChargeApi.getInstance().applyInvoice(
                title, taxNo, address, tel, bank, account, email, type, mode
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }

    /**
     * hideLoading is called on every outcome so the refresh indicator ends even on failure. Only
     * success passes data to the view.
     */
    public void loadInvoiceInfo() {
        // The data comes from getUnopenInvoiceAmount, and the whole entity goes to showInvoiceInfo
        // once the loading indicator is hidden.
        LoginExpiredPresenter<InvoiceInfoEntity> callback = new LoginExpiredPresenter<InvoiceInfoEntity>(activity) {
            @Override
            public void onSuccess(InvoiceInfoEntity result) {
                view.hideLoading();
                view.showInvoiceInfo(result);
            }

            @Override
            protected void onError(ApiException2 e) {
                view.hideLoading();
            }

            @Override
            protected void onFailure(ApiException2 exception) {
                view.hideLoading();
            }
        };
        Subscription subscription = ChargeApi.getInstance().getUnopenInvoiceAmount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }
}

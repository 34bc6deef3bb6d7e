/*
 * Sends one update request through ChargeApi.updateNickname, passing the string given to
 * loadDetail, on an IO thread and delivers the result to the ScanView on the main thread. Success
 * calls saveName, and both onError and onFailure call onChangeFailed. The subscription is kept in
 * the inherited disposables collection, like the ones in the other presenters.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.view.ScanView;
import app.model.ResBase;

import net.jalrinor.ApiException2;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommitPresenter extends BasePresenter<ScanView> {
    public CommitPresenter(Activity activity, ScanView view) {
        super(activity, view);
    }

    public void loadDetail(String orderno) {
        LoginExpiredPresenter<ResBase> loginExpiredPresenter = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase entity) {
                view.saveName();
            }

            @Override
            protected void onError(ApiException2 ex) {
                view.onChangeFailed();
            }

            // onFailure reports failure as well, in the same way as onError.
            @Override
            protected void onFailure(ApiException2 ex) {
                view.onChangeFailed();
            }

        };
        // The orderno argument goes unchanged to updateNickname as its only parameter, and
        // subscribing here is what sets the request going.
        Subscription subscription = ChargeApi.getInstance().updateNickname(orderno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginExpiredPresenter);
        disposables.add(subscription);
    }
}

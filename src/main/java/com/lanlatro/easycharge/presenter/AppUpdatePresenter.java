/*
 * Asks the server for the latest app version and either tells the user they are current or hands
 * the update details to the view. checkAppUpdate subscribes an observer to the request. The call
 * runs on the IO scheduler and the callback runs on the main thread, and the subscription is kept
 * in disposables.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.AppUpdateView;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.nearby.entity.AppUpdateEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * APP更新业务逻辑层
 */
public class AppUpdatePresenter extends BasePresenter<AppUpdateView> {

    public AppUpdatePresenter(Activity activity, AppUpdateView view){
        super(activity, view);
    }

    /**
     * 检查应用更新
     */
    public void checkAppUpdate() {
        LoginExpiredPresenter<AppUpdateEntity> observer = new LoginExpiredPresenter<AppUpdateEntity>(activity) {
            @Override
            public void onSuccess(AppUpdateEntity updateInfo) {
                // The installed version code is fixed at 25 and is also the request argument. An
                // appcode of 25 or lower gives the up-to-date toast; 26 or higher shows the
                // update.
                int cur = 25;
                int newVer = updateInfo.appcode;
                if (cur >= newVer) {
                    ToastUtils.showToast("已经是最新版本了");
                } else if (cur < newVer) {
                    view.showAppUpdate(updateInfo);
                }
            }
        };
        Subscription subscription = ChargeApi.getInstance()
                .getAppUpdate(25)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(subscription);
    }
}

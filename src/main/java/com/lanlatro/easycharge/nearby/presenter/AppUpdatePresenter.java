/*
 * Requests update information from the charge API with the value 25, subscribing on an IO thread
 * and handling the reply on the main thread. A reply whose appcode exceeds 25 is handed to the
 * view; otherwise the isAutoUpgrade preference is set to false. The subscription goes into the
 * shared disposables collection.
 */
package com.lanlatro.easycharge.nearby.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.view.VersionUpdateView;
import com.lanlatro.easycharge.nearby.entity.AppUpdateEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.PreferenceUtils;

import net.jalrinor.ApiException2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppUpdatePresenter extends BasePresenter<VersionUpdateView> {
    public AppUpdatePresenter(Activity activity, VersionUpdateView view) {
        super(activity, view);
    }

    /**
     * 版本检测更新
     **/
    public void checkAppUpdate() {
        final LoginExpiredPresenter<AppUpdateEntity> checkVersionUpdateSubscriber = new LoginExpiredPresenter<AppUpdateEntity>(this.activity) {
            @Override
            public void onSuccess(AppUpdateEntity data) {
                // The comparison is strict: appcode 25 counts as no update, while 26 reaches the
                // view.
                if (25 < data.appcode) {
                    view.onUpdateInfoReceived(data);
                } else {
                    // Only the no-update path writes this preference; the update path leaves it
                    // unchanged.
                    PreferenceUtils.put(activity, "isAutoUpgrade", false);
                }
            }

            // Both failure handlers are empty, so a failed check changes neither the view nor the
            // preference.
            @Override
            protected void onFailure(ApiException2 error) {
            }

            @Override
            protected void onError(ApiException2 error) {
            }
        };

        Subscription subscription = ChargeApi.getInstance().getAppUpdate(
                25).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                checkVersionUpdateSubscriber);
        disposables.add(subscription);
    }
}

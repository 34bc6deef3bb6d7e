/*
 * Sends the password reset and verification code requests and maps their outcomes to toasts and
 * button states on the view. Each method builds an observer with success, error and failure
 * branches. It subscribes that observer to the API call on the IO scheduler with main-thread
 * callbacks and stores the subscription in disposables. A successful code request is the only path
 * here that enables submit.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.PasswordResetView;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.ResetPassEntry;
import com.lanlatro.easycharge.mine.entity.VerificationInfo;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;

import net.jalrinor.ApiException2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PasswordResetPresenter extends BasePresenter<PasswordResetView> {

    public PasswordResetPresenter(Activity activity, PasswordResetView view) {
        super(activity, view);
    }
    /**
     * On success the toast comes first and then onPasswordReset. Server errors show the server's
     * own message, while failures show a fixed text.
     */
    public void resetPassword(ResetPassEntry userInfo){
        LoginExpiredPresenter<ResetPassEntry>  observer = new LoginExpiredPresenter<ResetPassEntry>(activity) {
            @Override
            public void onSuccess(ResetPassEntry entity) {
                ToastUtils.showToast("密码设置成功");
                view.onPasswordReset();
            }

            @Override
            protected void onError(ApiException2 e) {
                ToastUtils.showToast(e.getErrorMessage());
            }

            @Override
            protected void onFailure(ApiException2 e) {
                ToastUtils.showToast("密码设置失败");
            }
        };
        Subscription subscription = ChargeApi.getInstance().changePassword(userInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(subscription);
    }
    public void requestVerificationCode(VerificationInfo value){
        LoginExpiredPresenter<VerificationInfo>  observer = new LoginExpiredPresenter<VerificationInfo>(activity) {
            @Override
            public void onSuccess(VerificationInfo verificationInfo) {
                ToastUtils.showToast("已向手机发送验证码,请注意查收");
                // After a code is sent, submit is enabled and the code button is disabled. Both
                // error branches disable submit but leave the code button as it was.
                view.setSubmitEnabled(true);
                view.setCodeButtonEnabled(false);
                view.onCodeSent();
            }

            @Override
            protected void onError(ApiException2 e) {
                ToastUtils.showToast("验证码获取失败");
                view.setSubmitEnabled(false);
            }

            @Override
            protected void onFailure(ApiException2 e) {
                view.setSubmitEnabled(false);
                ToastUtils.showToast("获取效验码失败，请重试..");
            }
        };
        Subscription subscription = ChargeApi.getInstance().getSafeCode(value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(subscription);
    }
}

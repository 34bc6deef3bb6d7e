/*
 * Uploads the picture stored under the fixed name face.jpg as the user's avatar. The refresh view
 * is told when the upload ends, with a toast for the server message or for a network error.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.FileUtil;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.RefreshView;
import net.jalrinor.ApiException2;
import app.model.ResBase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FaceUploadPresenter extends BasePresenter<RefreshView> {


    public FaceUploadPresenter(Activity context, RefreshView view) {
        super(context, view);
    }

    /**
     * finishRefresh runs on every outcome so the view always leaves its uploading state. Only
     * success shows the server message.
     */
    public void uploadFace() {

        LoginExpiredPresenter<ResBase> myObserver = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase entity) {
                view.finishRefresh();
                ToastUtils.show(entity.msg);
            }

            @Override
            protected void onFailure(ApiException2 e) {
                view.finishRefresh();
            }

            // Errors show a fixed network message, and failures add no toast of their own.
            @Override
            protected void onError(ApiException2 e) {

                ToastUtils.show("图片上传失败，请检查网络");
                view.finishRefresh();
            }
        };

        // FileUtil.getFile resolves the file from the fixed name on each call. Nothing here takes
        // a path from the caller.
        Subscription subscription = ChargeApi.getInstance().uploadAvatar(FileUtil.getFile("face.jpg"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);
    }
}

/*
 * Settles an abnormal charging order and queries a charger's charge state for two scanner screens,
 * reporting results through the ChargeStateView. Each bind method first stores its scanner
 * fragment and then starts queryChargeState with the charger SN read from the view and a type. A
 * scanner must be bound before a query error arrives, or its exception dialog is not shown. Every
 * request runs on the io scheduler, answers on the main thread, and adds its Subscription to
 * disposables. The two scanner fields are shared: an error whose message holds the unsettled-order
 * text opens the dialog on each non-null one.
 */
package com.lanlatro.easycharge.charge.presenter;

import android.app.Activity;
import android.util.Log;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.view.fragment.BarCodeScannerFragment;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.charge.ChargeStateView;

import net.jalrinor.ApiException2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for abnormal order handling.
 */
public class AbnormalOrderPresenter extends BasePresenter<ChargeStateView> {

    /**
     * Stays null until bindPrimaryScanner runs, which is why the error path checks it before use.
     */
    private BarCodeScannerFragment primaryScanner;
    private BarCodeScannerFragment secondaryScanner;

    public AbnormalOrderPresenter(Activity activity, ChargeStateView view) {
        super(activity, view);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Check and settle an abnormal order.
     */
    public void checkAbnormalOrder() {
        // Only the settle outcome matters here: status 1 gives the success toast and any other
        // status the failure toast, while failure and error both toast the server's own message.
        LoginExpiredPresenter<ChargeStateEntity> callback = new LoginExpiredPresenter<ChargeStateEntity>(activity) {
            @Override
            public void onSuccess(ChargeStateEntity entity) {
                if (entity.status == 1) {
                    ToastUtils.showToast("异常订单处理成功，请重新开始！");
                } else {
                    ToastUtils.showToast("异常订单处理失败，请联系工作人员处理！");
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                ToastUtils.showToast(ex.getMessage());
            }

            @Override
            protected void onError(ApiException2 ex) {
                ToastUtils.showToast(ex.getMessage());
            }
        };
        Subscription sub = ChargeApi.getInstance().settleCharge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * Queries charge state with a given code.
     * code: either 100028 (secondary) or 100038 (primary).
     */
    private void queryChargeState(ChargeStateEntity entity, final int code) {
        LoginExpiredPresenter<ChargeStateEntity> callback = new LoginExpiredPresenter<ChargeStateEntity>(activity) {
            @Override
            public void onSuccess(ChargeStateEntity chargeState) {
                // Only the secondary code 100028 makes the state area visible before filling it;
                // any other code, such as the primary 100038, shows the state without changing
                // visibility.
                if (code == 100028) {
                    view.setStateVisible(true);
                    view.showState(chargeState);
                } else {
                    view.showState(chargeState);
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                // A failure hides the state area whichever code started the query.
                view.setStateVisible(false);
            }

            @Override
            protected void onError(ApiException2 ex) {
                // On error, only the secondary path hides the state area; the message text then
                // chooses between the dialog and a toast.
                if (code == 100028) {
                    view.setStateVisible(false);
                }
                // A message containing the unsettled text makes every bound scanner show its
                // exception dialog instead of a toast; with neither scanner bound, nothing is
                // shown.
                if (ex.getMessage().contains("未结算")) {
                    if (primaryScanner != null) {
                        primaryScanner.showExceptionDialog();
                    }
                    if (secondaryScanner != null) {
                        secondaryScanner.showExceptionDialog();
                    }
                } else {
                    ToastUtils.showToast(ex.getMessage());
                }
            }
        };
        Subscription sub = ChargeApi.getInstance().scanCharger(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * Binds the secondary scanner and queries the charge state by charger SN (type 1).
     */
    public void bindSecondaryScanner(BarCodeScannerFragment scanner) {
        secondaryScanner = scanner;
        Log.e("dev", "getChargeStateBySn: " + view.getChargerSn());
        // The query is asynchronous, so showStateText(null) below runs before any answer arrives.
        queryChargeState(new ChargeStateEntity(view.getChargerSn(), 1), 100028);
        view.showStateText(null);
    }

    /**
     * Binds the primary scanner and queries the charge state by charger SN (type 2).
     */
    public void bindPrimaryScanner(BarCodeScannerFragment scanner) {
        primaryScanner = scanner;
        // Type 2 pairs with code 100038, which takes the non-secondary branches in
        // queryChargeState.
        queryChargeState(new ChargeStateEntity(view.getChargerSn(), 2), 100038);
        view.showStateText(null);
    }

}

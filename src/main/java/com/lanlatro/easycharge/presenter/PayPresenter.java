/*
 * Drives the wallet recharge screen. It fetches the personal balance and a company balance for a
 * RechargeView, and creates a recharge order whose returned credential is handed to the Alipay or
 * WeChat payment SDK. setPayType has to be called before requestPay, because payType is read
 * twice: once when it is sent with the order request, and again when the response arrives to
 * choose the SDK. Each request runs on an IO thread, reports on the main thread, and has its
 * subscription stored in the inherited disposables.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.charge.entity.CheckMoneyEntity;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.mine.entity.PayServiceEntity;
import com.lanlatro.easycharge.mine.entity.helper.WechatPayHelper;
import com.lanlatro.easycharge.mine.entity.helper.ZhifubaoPayHelper;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.MessageToastUtil;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.RechargeView;
import com.lanlatro.easycharge.wxapi.WXPayEntryActivity;

import net.jalrinor.ApiException2;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayPresenter extends BasePresenter<RechargeView> {

    /**
     * Starts at 0, which matches neither constant, so a response that arrives while it holds 0
     * launches no payment SDK.
     */
    private int payType = 0;

    /**
     * These values are sent to the server as the pay type string, "1" or "3".
     */
    public final static int ALIPAY_TYPE = 1;
    public final static int WECHAT_TYPE = 3;

    public PayPresenter(Activity activity, RechargeView view) {
        super(activity, view);
    }

    public void loadBalance() {
        LoginExpiredPresenter<CheckMoneyEntity> loginExpiredPresenter = new LoginExpiredPresenter<CheckMoneyEntity>(activity) {
            @Override
            public void onSuccess(final CheckMoneyEntity entity) {
                // The amount string is parsed to a float and formatted again by AmountUtils before
                // it is shown.
                view.showMessage(AmountUtils.formatAmount(Float.valueOf(entity.amount)));

            }

            @Override
            protected void onError(ApiException2 ex) {
                MessageToastUtil.show("余额获取失败！");
                // On error the balance text is set to "--" so no earlier value stays visible.
                // onFailure below only shows a toast and leaves the text as it was.
                view.showMessage("--");
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                ToastUtils.show("网络连接异常，请检查网络");
            }

        };
        Subscription subscription = ChargeApi.getInstance().queryBalance("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginExpiredPresenter);
        disposables.add(subscription);
    }

    public void loadCompanyBalance() {
        LoginExpiredPresenter<CompanyBalanceEntity> loginExpiredPresenter = new LoginExpiredPresenter<CompanyBalanceEntity>(activity) {
            @Override
            public void onSuccess(final CompanyBalanceEntity entity) {
                // A null entity is ignored, and both failure callbacks are empty, so a failed
                // company balance query leaves the view unchanged.
                if (entity != null) {
                    view.onBalanceLoaded(entity);
                }
            }

            @Override
            protected void onError(ApiException2 ex) {
            }

            @Override
            protected void onFailure(ApiException2 ex) {
            }

        };
        Subscription subscription = ChargeApi.getInstance().getCompanyBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginExpiredPresenter);
        disposables.add(subscription);
    }

    private void PayToZhifubao(PayServiceEntity entity) {

        Log.e("PayDebug", "PayToZhifubao: " + new PayTask(activity).getVersion() + "  &&&  " + entity.credential.orderinfo);
        // The SDK helper is bound to AppManager's current activity rather than the presenter's
        // activity. It receives the server's orderinfo string together with 1048593.
        ZhifubaoPayHelper.getInstance(AppManager.getInstance().getCurrentActivity()).
                payToWallet(entity.credential.orderinfo, 1048593);
    }

    //调用微信sdk支付
    private void PayToWechat(PayServiceEntity entity) {
        WechatPayHelper.getInstance(AppManager.getInstance().getCurrentActivity())
                .sendPayReq(entity.credential);
        // Set after sendPayReq. The value lives in a static field of WXPayEntryActivity, so every
        // reader sees it until it is overwritten.
        WXPayEntryActivity.pendingRechargeType = 2;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void requestPay(String cardid, String ordermoney) {
        LoginExpiredPresenter<PayServiceEntity> loginExpiredPresenter = new LoginExpiredPresenter<PayServiceEntity>(activity) {
            @Override
            public void onSuccess(final PayServiceEntity response) {
                // payType is read when the response arrives, not when requestPay was called. A
                // setPayType call in between therefore changes which SDK handles an order that was
                // created with the old type.
                if (payType == ALIPAY_TYPE)
                    PayToZhifubao(response);
                else if (payType == WECHAT_TYPE)
                    PayToWechat(response);
            }

            @Override
            protected void onError(ApiException2 ex) {

                // The toast is shown only while AppManager reports a current activity.
                if (AppManager.getInstance().getCurrentActivity() != null) {
                    ToastUtils.show("支付失败");
                }

            }

            @Override
            protected void onFailure(ApiException2 ex) {
                ToastUtils.show("网络连接异常，请检查网络");
            }
        };
        // payType is sent as its decimal string, alongside the card id and amount, which are
        // passed in unchanged.
        Subscription subscription = ChargeApi.getInstance().createWalletRechargeOrder(String.valueOf(payType), cardid, ordermoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginExpiredPresenter);
        disposables.add(subscription);
    }


}

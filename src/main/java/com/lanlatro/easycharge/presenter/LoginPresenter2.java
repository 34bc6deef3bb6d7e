/*
 * Animates the login text and fetches the user's profile and company balance. startLoading runs a
 * Timer that sends a message every 500 ms to the handler built in the constructor. The handler
 * updates the dots on its own thread until the view reports isLoginChecked, then cancels the
 * timer. login copies the profile into static fields of BaseListActivity, and loadCompanyBalance
 * stores the activity flags in preferences before showing the balance.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.mine.entity.LoginEntity;
import net.jalrinor.ApiException2;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.CompanyBalanceView;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter2 extends BasePresenter<CompanyBalanceView> {

    /**
     * Tag carried in arg1, not in what, of each timer message. handleMessage only logs messages
     * that lack it.
     */
    private int refreshWhat = 0x1001;
    /**
     * Position in the dot cycle. startLoading does not reset it, so a restarted animation
     * continues where it stopped.
     */
    private int dotCount = 1;
    private Handler handler;
    private Timer timer;
    private Context context;

    public LoginPresenter2(Activity context, CompanyBalanceView view) {
        super(context, view);
        this.context = context;
        // Built with the no-argument constructor, so view calls run on the looper of the thread
        // that creates the presenter. The timer ticks arrive from the Timer's own thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ToastUtils.log("正在登录...");
                if (msg.arg1 == refreshWhat) {
                    if (LoginPresenter2.this.view.isLoginChecked()) {
                        // Messages already queued when the timer is cancelled are still handled
                        // and come through this check again.
                        if (timer != null) {
                            timer.cancel();
                        }
                    } else {
                        // cycle the trailing dots of the loading text
                        switch (dotCount % 4) {
                            case 0:
                                LoginPresenter2.this.view.showPoint("...");
                                break;
                            case 1:
                                LoginPresenter2.this.view.showPoint("");
                                break;
                            case 2:
                                LoginPresenter2.this.view.showPoint(".");
                                break;
                            case 3:
                                LoginPresenter2.this.view.showPoint("..");
                                break;
                        }
                        // Trace from dotCount 1: "", ".", "..", then at 4 it shows "...", resets
                        // to 0 and increments to 1. The four texts repeat every 2 s.
                        if (dotCount == 4) {
                            dotCount = 0;
                        }
                        dotCount++;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    public void startLoading() {
        // A cancelled Timer cannot schedule new tasks, so each start builds a new one. Cancelling
        // the old one first keeps only one ticking.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Message.obtain takes a pooled message. With a delay of 0, the first tick is sent
                // at once.
                Message message = Message.obtain();
                message.arg1 = refreshWhat;
                handler.sendMessage(message);
            }
        }, 0, 500);
    }

    public void stopLoading() {
        if (timer != null) {
            timer.cancel();
        }
    }


    public void login() {

        // On success the profile fields are copied into static fields of BaseListActivity.
        // updateUi gets null only as a signal. Errors and failures are ignored.
        LoginExpiredPresenter<LoginEntity> myObserver = new LoginExpiredPresenter<LoginEntity>(activity) {
            @Override
            public void onSuccess(LoginEntity entity) {
                BaseListActivity.sCurrentValue = entity.nickname;
                BaseListActivity.sDefaultNumber = entity.balance;
                BaseListActivity.sMaxCount = entity.msgcount;
                // Only the exact string "1" gives true, and a null isappoint would throw
                // NullPointerException here.
                BaseListActivity.sSearchEnabled = entity.isappoint.equals("1");
                BaseListActivity.sSearchKeyword = entity.collection;
                BaseListActivity.sSelectedValue = entity.mebphoto;
                BaseListActivity.sPreviousName = entity.carbrand;
                BaseListActivity.sSearchHint = entity.wallettype;
                view.updateUi(null);
            }

            @Override
            protected void onError(ApiException2 e) {

            }

            @Override
            protected void onFailure(ApiException2 e) {

            }
        };

        Subscription subscription = ChargeApi.getInstance().getPersonalInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);
    }

    public void loadCompanyBalance() {

        LoginExpiredPresenter<CompanyBalanceEntity> myobserver = new LoginExpiredPresenter<CompanyBalanceEntity>(activity) {
            @Override
            public void onSuccess(CompanyBalanceEntity entity) {
                PreferenceUtils.put(context, "isAct", entity.getActflag());
                // TextUtils.equals accepts null, so a missing actflag simply skips this step.
                // actid is written only when the flag is "1"; otherwise the stored value is not
                // touched.
                if (TextUtils.equals(entity.getActflag(), "1")) {
                    PreferenceUtils.put(context, "actid", entity.getActid());
                }
                view.showCompanyBalance(entity);
            }

            @Override
            protected void onError(ApiException2 e) {

            }

            @Override
            protected void onFailure(ApiException2 e) {

            }
        };

        Subscription subscription = ChargeApi.getInstance().getCompanyBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myobserver);
        disposables.add(subscription);
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}

/*
 * Loads a charging rule for the rule id from ChargeRuleView and drives a park-lock flow.
 * connectDevice asks the server to add a park lock and, on success, schedules retryRunnable after
 * 5 s. Each run raises retryCount and re-queries through lockCharger(lockId, true), which posts
 * again until MAX_RETRIES is reached, then resets the count and re-enables the view. lockId is
 * shared: lockCharger stores it and retryRunnable reuses it, so the retries after connectDevice
 * query whatever lockCharger last stored, null if it never ran. Requests run on io and report on
 * the main thread.
 */
package com.lanlatro.easycharge.charge.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.charge.entity.ChargeRuleJumpEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.charge.ChargeRuleView;

import app.model.ResBase;
import net.jalrinor.ApiException2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for charge rule and lock operations.
 * Handles loading the charge rule, park lock requests and lock status polling with retries.
 */
public class ChargeRulePresenter extends BasePresenter<ChargeRuleView> {

    private String lockId;
    /**
     * Empty until a rule loads, then holds the server's fee string for getServiceFee.
     */
    private String serviceFee = "";

    /**
     * The delay and retry limit are static, so every instance shares them. retryCount belongs to
     * each presenter and resets whenever a lock check ends the chain.
     */
    private static int RETRY_DELAY_MS = 5000;
    private static int MAX_RETRIES = 4;
    private int retryCount = 0;

    public ChargeRulePresenter(Activity activity, ChargeRuleView view) {
        super(activity, view);
    }

    /**
     * Load charging rule data from the server.
     */
    public void loadRuleData() {
        LoginExpiredPresenter<ChargeRuleJumpEntity> callback = new LoginExpiredPresenter<ChargeRuleJumpEntity>(activity) {
            @Override
            public void onSuccess(ChargeRuleJumpEntity entity) {
                view.hideRuleLoading();
                ChargeRuleJumpEntity.RuleData ruleData = entity.data;
                // 0 shows loading plus an error built from the price; 1 shows details; 3 and 4
                // share the jump view; 2 shows the empty view with params. Other values get only
                // the name and tip set above.
                int modeStatus = ruleData.modestatus;
                view.showRuleName(ruleData.rulename);
                serviceFee = entity.data.servicefee;
                view.showRuleTip(entity.data.servicefee);
                Log.e("dev", "onUserSuccess: " + modeStatus);

                switch (modeStatus){
                    case 0:
                        view.showRuleLoading();
                        view.showRuleError(entity.data.price);
                        break;
                    case 1:
                        view.showRuleDetail(entity);
                        break;
                    case 4:
                        view.showRuleJump(entity);
                        break;
                    case 3:
                        view.showRuleJump(entity);
                        break;
                    case 2:
                        view.showRuleEmpty();
                        view.showRuleParams(entity.data.param);
                        break;
                }
            }
        };
        Subscription sub = ChargeApi.getInstance().getChargeRule(view.getRuleId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * Connect to the charging device.
     */
    public void connectDevice(String deviceSn, int deviceType) {
        LoginExpiredPresenter<ResBase> callback = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase entity) {
                // Starts the lock-status retry chain; its first run makes retryCount 1.
                handler.postDelayed(retryRunnable, RETRY_DELAY_MS);
            }

            @Override
            protected void onFailure(ApiException2 ex) {
             ToastUtils.showToast("连接网络失败");
            }

            @Override
            protected void onError(ApiException2 ex) {
                ToastUtils.showToast("连接网络失败");

            }
        };
        Subscription sub = ChargeApi.getInstance().addParkLock(deviceSn, deviceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * 获取锁的状态，isLock 为 true 时定时重试，最多 MAX_RETRIES 次
     */
    public void lockCharger(String lockId, final boolean isLock) {
        this.lockId=lockId;
        LoginExpiredPresenter<LockEntity> callback = new LoginExpiredPresenter<LockEntity>(activity) {
            @Override
            public void onSuccess(LockEntity entity) {

                // Trace after connectDevice: runs with counts 1, 2 and 3 post again, and count 4
                // fails 4 < 4 and ends the chain, so it makes four lock queries.
                if (isLock && retryCount < MAX_RETRIES) {
                    handler.postDelayed(retryRunnable, RETRY_DELAY_MS);
                } else {
                    // With isLock false the chain ends at once, whatever the count.
                    retryCount = 0;
                    cancelRetry();
                    view.setRuleEnabled(true);
                }
                // The lock state is shown on every success, after the next step has been scheduled
                // or cancelled.
                view.showLockState(entity, isLock);
            }

            // On failure or error the chain stops with no re-post, and retryCount is reset.
            @Override
            protected void onFailure(ApiException2 ex) {
                retryCount = 0;
                view.setRuleEnabled(true);
            }

            @Override
            protected void onError(ApiException2 ex) {
                retryCount = 0;
                view.setRuleEnabled(true);
            }


        };
        Subscription sub = ChargeApi.getInstance().getLockStatus(this.lockId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * The count is raised before the query, so the check in onSuccess already includes this run.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            lockCharger(lockId, true);
        }
    };

    /**
     * Removes only a queued run; a query already in flight can still post it again when it
     * answers.
     */
    public void cancelRetry() {
        handler.removeCallbacks(retryRunnable);
    }

    /**
     * Serves only to post retryRunnable; handleMessage adds no handling of its own.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public String getServiceFee() {
        return serviceFee;
    }

}

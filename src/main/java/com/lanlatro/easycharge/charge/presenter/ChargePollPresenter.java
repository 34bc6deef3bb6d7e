/*
 * Drives a charging screen by polling the server and pushing each result into ChargeInfoView.
 * Three Runnables posted on one Handler form the poll loops: appointPoller and statusPoller repeat
 * every 5 s while a resume or end request is pending, and chargeInfoPoller repeats loadChargeInfo
 * after 5 s or 30 s for statuses 2 to 4. fetchOrderInfo and refreshSession start the first two
 * loops. Those methods and settleOrder fall back to loadChargeInfo, which refreshes the order
 * fields (orderId, chaId, isEndCharge) that later requests read. A Timer thread ticks each second
 * and hands the count to the same Handler for the elapsed-time text.
 */
package com.lanlatro.easycharge.charge.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.charge.entity.ChargeFeedbackEntity;
import com.lanlatro.easycharge.charge.entity.ChargeInfoEntity;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.view.fragment.ChargeFragmentManager;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ChargeUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.charge.ChargeInfoView;

import app.model.ResBase;
import net.jalrinor.ApiException2;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for polling charge status and charge info.
 */
public class ChargePollPresenter extends BasePresenter<ChargeInfoView> {

    /**
     * SHORT_DELAY_MS paces both pending-result loops and the status-2 info refresh; LONG_DELAY_MS
     * paces the status 3 and 4 refreshes and scheduleChargeInfoPoll.
     */
    private final static int SHORT_DELAY_MS = 5000;
    private final static int LONG_DELAY_MS = 30000;

    /**
     * Each successful loadChargeInfo overwrites the fields from status to chaId. orderId feeds the
     * result, end and end-result queries, and chaId feeds resumeCharging, so those calls use
     * whatever the last load returned (null before the first).
     */
    private int status;
    /**
     * Set to 0 by the constructor and after an end attempt settles or errors; loadChargeInfo and
     * fetchOrderInfo copy it from the server, and any value other than 1 makes loadChargeInfo call
     * showInfoDone.
     */
    private int isEndCharge;
    private long chargeTime;
    private int faultType;
    private int endType;
    private String orderId;
    private String chargerId;
    private String chaId;

    /**
     * Becomes 2 on a status-2 load and 1 when a load fails or errors; otherwise it only changes
     * through setChargeState.
     */
    private int chargeState = 0;
    private int pendingCount = 0;
    /**
     * Seconds counted since startTimer; the Timer thread reads and increments it under the
     * presenter's lock, and setElapsedTicks writes it under the same lock.
     */
    private int elapsedTicks = 0;
    private Timer timer;
    /**
     * The marker travels in msg.arg1, not msg.what, and lets the Handler tell timer ticks apart
     * from other messages.
     */
    private int tickWhat = 0x1011;

    /**
     * Null until setFragmentManager is called; every use checks for null first.
     */
    private ChargeFragmentManager fragmentManager;

    private String carType;
    private int stationType;

    public ChargePollPresenter(Activity activity, ChargeInfoView view) {
        super(activity, view);
        isEndCharge = 0;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Poll for charging result after appointment.
     */
    private void pollAppointStatus() {
        // appoinstatus 0 means still pending and re-polls after 5 s; 1 means charging, which
        // reloads info and drops any queued poll; 2 means paused and toasts the server message.
        // Any other value does nothing, so the loop stops.
        LoginExpiredPresenter<ChargeFeedbackEntity> callback = new LoginExpiredPresenter<ChargeFeedbackEntity>(activity) {
            @Override
            public void onSuccess(ChargeFeedbackEntity entity) {
                int resultStatus = entity.appoinstatus;
                if (resultStatus == 0) {
                    // The next request is queued only when an answer arrives, so at most one poll
                    // is queued per loop.
                    handler.postDelayed(appointPoller, SHORT_DELAY_MS);
                    return;
                }
                if (resultStatus == 1) {
                    view.showInfoStatus("正在充电");
                    loadChargeInfo();
                    handler.removeCallbacks(appointPoller);
                    view.showInfoWait();
                    return;
                }
                if (resultStatus == 2) {
                    view.showInfoWait();
                    view.setInfoEnabled(true);
                    view.showInfoStatus("暂停充电");
                    view.showInfoTitle("继续充电");
                    ToastUtils.showToast(entity.msg);
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                view.showInfoWait();
                view.setInfoEnabled(true);
                view.showInfoStatus("暂停充电");
                view.showInfoTitle("继续充电");
            }

            @Override
            protected void onError(ApiException2 ex) {
                // A response state of 2 only toasts and reloads the info; any other state puts the
                // view back into its paused layout.
                int code = ex.getResponse().state;
                if (code == 2) {
                    view.showInfoWait();
                    ToastUtils.showToast(ex.getMessage());
                    loadChargeInfo();
                } else {
                    view.showInfoWait();
                    view.setInfoEnabled(true);
                    view.showInfoStatus("暂停充电");
                    view.showInfoTitle("继续充电");
                    ToastUtils.showToast(ex.getMessage());
                }
            }
        };
        Subscription sub = ChargeApi.getInstance().getChargingResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * Retry settling a failed order.
     */
    public void retryFailedOrder() {
        // Makes the same settleCharge call as the abnormal-order presenter. Status 1 counts as
        // success; failure and error show fixed texts instead of the server message.
        LoginExpiredPresenter<ChargeStateEntity> callback = new LoginExpiredPresenter<ChargeStateEntity>(activity) {
            @Override
            public void onSuccess(ChargeStateEntity entity) {
                if (entity.status == 1) {
                    ToastUtils.showToast("处理成功，请重新打开应用后重试！");
                } else {
                    ToastUtils.showToast("处理失败，请重新打开应用后重试或联系工作人员处理！");
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                ToastUtils.showToast("处理失败，请退出应用再次打开后重试或联系工作人员处理！");
            }

            @Override
            protected void onError(ApiException2 ex) {
                ToastUtils.showToast("处理失败，请重新打开应用后重试或联系工作人员处理！");
            }
        };
        Subscription sub = ChargeApi.getInstance().settleCharge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * Poll for charge stop result.
     */
    private void pollChargeStatus() {
        // Status 1 means the stop is still pending and polls again in 5 s. Status 2 means charging
        // has paused: the poll is cancelled, isEndCharge is cleared, info reloads and the Timer
        // stops. Status 3 means charging goes on: it toasts the message and reloads.
        LoginExpiredPresenter<ChargeFeedbackEntity> callback = new LoginExpiredPresenter<ChargeFeedbackEntity>(activity) {
            @Override
            public void onSuccess(ChargeFeedbackEntity entity) {
                int pollStatus = entity.status;
                if (pollStatus == 1) {
                    handler.postDelayed(statusPoller, SHORT_DELAY_MS);
                    return;
                }
                if (pollStatus == 2) {
                    handler.removeCallbacks(statusPoller);
                    view.showInfoWait();
                    isEndCharge = 0;
                    view.showInfoPrice("充电暂停");
                    loadChargeInfo();
                    // Stops the elapsed-time ticks; the field keeps the cancelled Timer until
                    // stopTimer or startTimer replaces it.
                    if (timer != null) {
                        timer.cancel();
                    }
                    return;
                }
                if (pollStatus == 3) {
                    view.showInfoWait();
                    isEndCharge = 0;
                    view.showInfoPrice("正在充电");
                    ToastUtils.showToast(entity.msg);
                    loadChargeInfo();
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                view.showInfoWait();
                view.setInfoEnabled(true);
                view.showInfoPrice("正在充电");
                view.showInfoTitle("暂停充电");
            }

            @Override
            protected void onError(ApiException2 ex) {
                // An error ends the end attempt: it clears isEndCharge and re-enables the control
                // so the user can try again.
                view.showInfoWait();
                view.setInfoEnabled(true);
                isEndCharge = 0;
                view.showInfoTitle("暂停充电");
                view.showInfoPrice("正在充电");
                ToastUtils.showToast(ex.getMessage());
            }
        };
        Subscription sub = ChargeApi.getInstance().getEndRechargeResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * Posted only by pollAppointStatus when an answer is still pending.
     */
    Runnable appointPoller = new Runnable() {
        @Override
        public void run() {
            pollAppointStatus();
        }
    };

    /**
     * Posted only by pollChargeStatus on status 1.
     */
    Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            pollChargeStatus();
        }
    };

    /**
     * Runs the posted pollers and receives tick messages from the Timer thread; a tick carries
     * absolute seconds as a String in obj and is formatted on this handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == tickWhat) {
                // Example: startMillis 120000 with elapsedTicks 5 sends "125", shown as
                // formatDuration(125, 1).
                long seconds = Long.valueOf((String) msg.obj);
                view.showInfoAmount(ChargeUtils.formatDuration(seconds, 1));
            }
            super.handleMessage(msg);
        }
    };

    public int getEndType() {
        return endType;
    }

    public long getChargeTime() {
        return chargeTime;
    }

    public int getIsEndCharge() {
        return isEndCharge;
    }

    public int getChargeState() {
        return chargeState;
    }

    public int getFaultType() {
        return faultType;
    }

    public int getStatus() {
        return status;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setEndCharge(int endCharge) {
        isEndCharge = endCharge;
    }

    public String getChargerId() {
        return chargerId;
    }

    /**
     * Stop charge info polling.
     */
    public void stopStatusPoll() {
        // Removes only chargeInfoPoller; the appoint and status loops keep running.
        handler.removeCallbacks(chargeInfoPoller);
    }

    /**
     * Resume charging at the current charger, then poll for the result.
     */
    public void fetchOrderInfo() {
        // Resumes at the chaId from the last load. On success, the returned orderId drives an
        // immediate first appoint query. On error, state 2 reloads info and other states toast a
        // fixed failure text.
        LoginExpiredPresenter<ChargeInfoEntity> callback = new LoginExpiredPresenter<ChargeInfoEntity>(activity) {
            @Override
            public void onSuccess(ChargeInfoEntity entity) {
                isEndCharge = entity.isendcharge;
                // Must be set before pollAppointStatus, which reads orderId.
                orderId = entity.orderid;
                pollAppointStatus();
                view.showInfoRetry();
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                view.showInfoWait();
                view.setInfoEnabled(true);
                view.showInfoStatus("暂停充电");
                view.showInfoTitle("继续充电");
            }

            @Override
            protected void onError(ApiException2 ex) {
                int state = ex.getResponse().state;
                if (state == 2) {
                    view.showInfoStatus("暂停充电");
                    loadChargeInfo();
                } else {
                    view.showInfoStatus("暂停充电");
                    ToastUtils.showToast("充电失败");
                }
            }
        };
        Subscription sub = ChargeApi.getInstance().resumeCharging(chaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * Fetch the current charging info from the server.
     */
    public void loadChargeInfo() {
        LoginExpiredPresenter<ChargeInfoEntity> callback = new LoginExpiredPresenter<ChargeInfoEntity>(activity) {
            @Override
            public void onSuccess(ChargeInfoEntity entity) {
                // All order fields are copied before the switch, so its branches and later calls
                // see the fresh values.
                isEndCharge = entity.isendcharge;
                status = entity.status;
                chargeTime = entity.chargetime;
                faultType = entity.faulttype;
                endType = entity.endtype;
                orderId = entity.orderid;
                chaId = entity.chaid;
                carType = entity.cargertype;
                stationType = entity.stationtype;
                if (isEndCharge != 1) {
                    view.showInfoDone();
                }
                // Status 2 refreshes in 5 s; 3 shows details, refreshes in 30 s and sets the
                // pending flag from isEndCharge; 4 shows details with fault data and refreshes in
                // 30 s. Status 1 hides details and posts nothing, ending the loop until something
                // calls loadChargeInfo again.
                switch (status) {
                    case 2:
                        // Nothing is removed before posting, so a call from another path while a
                        // run is queued leaves two queued runs.
                        handler.postDelayed(chargeInfoPoller, SHORT_DELAY_MS);
                        chargeState = 2;
                        view.setInfoChecked(false);
                        view.setInfoBusy(true);
                        break;
                    case 3:
                        view.setInfoVisible(true);
                        view.showInfoTime(entity.chasn);
                        view.showInfo(entity, false);
                        view.showInfoProgress(0, 0, entity.msg);
                        handler.postDelayed(chargeInfoPoller, LONG_DELAY_MS);
                        view.setInfoPending(isEndCharge == 1);
                        view.setInfoChecked(true);
                        // An endtype of 2 replaces the progress line just shown with stage 2.
                        if (entity.endtype == 2) {
                            view.showInfoProgress(2, 0, entity.msg);
                        }
                        view.setInfoBusy(true);

                        break;
                    case 4:
                        view.showInfoEmpty();
                        view.setInfoVisible(true);
                        faultType = entity.faulttype;
                        view.showInfo(entity, true);
                        view.showInfoProgress(entity.endtype, entity.faulttype, entity.msg);
                        handler.postDelayed(chargeInfoPoller, LONG_DELAY_MS);
                        view.setInfoBusy(false);
                        break;
                    case 1:
                        view.setInfoVisible(false);
                        view.setInfoBusy(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                // Failure and error both mark chargeState 1 and end the info loop, because neither
                // posts chargeInfoPoller again.
                chargeState = 1;
                view.onError(65541);
                view.showInfoDetail();
            }

            @Override
            protected void onError(ApiException2 ex) {
                chargeState = 1;
                if (fragmentManager != null) {
                    fragmentManager.showExceptionDialog();
                }
                ToastUtils.showToast(ex.getMessage());
            }
        };
        Subscription sub = ChargeApi.getInstance().getRealTimeCharge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    Runnable chargeInfoPoller = new Runnable() {
        @Override
        public void run() {
            loadChargeInfo();
        }
    };

    /**
     * Removes only queued runs; a request already in flight can still answer and post its poller
     * again.
     */
    public void stopAllPolls() {
        handler.removeCallbacks(appointPoller);
        handler.removeCallbacks(statusPoller);
        handler.removeCallbacks(chargeInfoPoller);
    }

    /**
     * Request the end of charging for the current order.
     */
    public void refreshSession() {
        // Sends endCharging for the current orderId. Status 2 means the end is pending and starts
        // the result loop at once; status 1 reloads info and clears isEndCharge.
        LoginExpiredPresenter<ResBase> callback = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase entity) {
                int code = entity.status;
                if (code == 2) {
                    view.showInfoRetry();
                    pollChargeStatus();
                } else if (code == 1) {
                    loadChargeInfo();
                    isEndCharge = 0;
                }
                // Runs whatever the status code was: with tab 1 selected, scanning pauses 6 s
                // later.
                if (fragmentManager != null && fragmentManager.getSelectedTab() == 1) {
                    // The delayed Runnable is anonymous, so stopAllPolls cannot remove it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentManager.pauseScanning();
                        }
                    }, 6000);
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                view.hideInfoLoading();
            }

            @Override
            protected void onError(ApiException2 ex) {
                view.setInfoEnabled(true);
                view.showInfoTitle("暂停充电");
                view.showInfoPrice("正在充电");
                isEndCharge = 0;
                ToastUtils.showToast(ex.getMessage());
            }
        };
        Subscription sub = ChargeApi.getInstance().endCharging(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    /**
     * Settle the order.
     */
    public void settleOrder(String orderId, String payType) {
        // Acts on the orderId parameter, which hides the field of that name. Both a success and an
        // error with status 2 toast and reload; other statuses only hide the loading view.
        LoginExpiredPresenter<ResBase> callback = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase entity) {
                view.hideInfoLoading();
                if (entity.status == 2) {
                    ToastUtils.showToast("结算订单成功");
                    loadChargeInfo();
                }
            }

            @Override
            protected void onFailure(ApiException2 ex) {
                view.hideInfoLoading();
            }

            @Override
            protected void onError(ApiException2 ex) {
                view.hideInfoLoading();
                // Unlike the other error handlers, this reads the response's status, not its
                // state.
                int status = ex.getResponse().status;
                if (status == 2) {
                    ToastUtils.showToast("结算订单失败");
                    loadChargeInfo();
                }
            }
        };
        Subscription sub = ChargeApi.getInstance().operateOrder(orderId, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(sub);
    }

    public void setChargeState(int state) {
        this.chargeState = state;
    }

    /**
     * Clearing the field after cancel lets the next startTimer begin with no old Timer.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void scheduleChargeInfoPoll() {
        // The status-4 answer that leads here has already posted the next poll: replace it, not add one.
        handler.removeCallbacks(chargeInfoPoller);
        handler.postDelayed(chargeInfoPoller, LONG_DELAY_MS);
    }

    /**
     * Uses the same lock as the Timer task, so a reset cannot land between the task's read and its
     * increment.
     */
    public void setElapsedTicks(int t) {
        synchronized (this) {
            this.elapsedTicks = t;
        }
    }

    public void setFragmentManager(ChargeFragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Any earlier Timer is cancelled, so only one ticks. The first tick comes after 1 s and then
     * one each second; elapsedTicks is not reset here and must be set through setElapsedTicks.
     */
    public void startTimer(final long startMillis) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.arg1 = tickWhat;
                long secs;
                synchronized (ChargePollPresenter.this) {
                    // Example: startMillis 65500 with elapsedTicks 0 shows 65 and then 66; integer
                    // division drops the extra 500 ms.
                    secs = startMillis / 1000 + elapsedTicks;
                    elapsedTicks++;
                }
                msg.obj = String.valueOf(secs);
                // sendMessage moves the tick onto the Handler's looper, so the view is not touched
                // from the Timer thread.
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }
}

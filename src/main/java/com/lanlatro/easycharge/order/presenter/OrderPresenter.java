/*
 * Drives the current-appointment screen. checkAppointStatus asks the server for the user's
 * appointment and, when one exists, loadOrder fetches its details into order, which cancelAppoint,
 * checkMoney and startCharge later read. checkMoney queries the balance for a price and, when
 * isenough is "1", startCharge sends a charge request for the order's charger code. lowerLock and
 * pollLockStatus send lock commands and then re-query the lock state on a 5-second handler loop,
 * sharing lockId and the static retryCount. Every request runs on the io scheduler, reports back
 * on the main thread, and its subscription is added to disposables.
 */
package com.lanlatro.easycharge.order.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.entity.CheckMoneyEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.OrderEntity;
import com.lanlatro.easycharge.nearby.entity.ApointStatusEntity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.ChargeView;
import net.jalrinor.ApiException2;
import app.model.ResBase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderPresenter extends BasePresenter<ChargeView> {

    /**
     * Lock queried by the next pollRunnable run. pollLockStatus sets it before each request, and
     * lowerLock sets it only after the server accepts the command.
     */
    private String lockId;
    /**
     * Null until loadOrder succeeds. cancelAppoint, the success path of checkMoney and startCharge
     * dereference it, so they need a loaded order first.
     */
    private OrderEntity order;

    //定义轮询时间间隔
    private static int timeoutMs = 5000;
    //定义最大轮询次数
    private static int maxRetries = 4;
    //已轮询次数
    private static int retryCount = 0;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter. It only schedules pollRunnable and handles no messages of its own.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //轮询地锁状态
    Runnable pollRunnable = new Runnable() {
        public void run() {
            // retryCount is static, so every OrderPresenter instance shares it. With maxRetries 4,
            // the loop started by lowerLock sends status requests at counts 1, 2, 3 and 4 and
            // stops after the fourth, about 20 s after the lock went down.
            retryCount++;
            // This repeats the lock last passed to pollLockStatus or lowerLock.
            pollLockStatus(lockId, true);
        }
    };

    public OrderPresenter(Activity context, ChargeView view) {
        super(context, view);
    }


    public void checkAppointStatus() {

        LoginExpiredPresenter<ApointStatusEntity> myObserver = new LoginExpiredPresenter<ApointStatusEntity>(activity) {

            @Override
            public void onSuccess(ApointStatusEntity entity) {
                view.hideLoading();
                // A status of 0 loads the details for appointid, and 1 or 2 show the empty state.
                // Any other value only hides the loading view.
                switch (entity.appointstatus) {
                    case 0:
                        String orderId = entity.appointid;
                        loadOrder(orderId);
                        break;
                    case 1:
                    case 2:
                        view.showNoOrder();
                        break;
                }
            }

            @Override
            protected void onFailure(ApiException2 e) {
                view.hideLoading();
                view.showNoOrder();
            }

            @Override
            protected void onError(ApiException2 e) {
                view.showNoNet();
                view.showChargeError();
            }
        };

        Subscription subscription = ChargeApi.getInstance().getCurrentAppointment()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);
    }

    public OrderEntity getOrder() {
        return order;
    }

    /**
     * Removes only a pollRunnable still waiting in the handler queue. A status request already
     * sent still runs its observer, which may queue the next poll.
     */
    public void stopPolling() {
        handler.removeCallbacks(pollRunnable);
    }

    private void loadOrder(String orderId) {

        LoginExpiredPresenter<OrderEntity> myObserver = new LoginExpiredPresenter<OrderEntity>(activity) {
            @Override
            public void onSuccess(OrderEntity entity) {
                // The result replaces order before the view shows it, so later cancel and charge
                // calls act on this appointment.
                order = entity;
                view.showOrder(order);
            }

            @Override
            protected void onFailure(ApiException2 e) {

                view.showNoOrder();
            }

            @Override
            protected void onError(ApiException2 e) {
                view.showNoNet();
                view.showChargeError();
            }
        };

        Subscription subscription = ChargeApi.getInstance().getAppointmentDetails(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);

    }

    public void cancelAppoint() {

        LoginExpiredPresenter<ResBase> myObserver = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase entity) {

                // Status 1 also ends the flow through onChargeFinished, while status 0 only shows
                // the server message. Other values do nothing.
                switch (entity.status) {
                    case 0:
                        ToastUtils.show(entity.msg);
                        break;
                    case 1:
                        ToastUtils.show(entity.msg);
                        view.onChargeFinished();
                        break;
                }
            }

            @Override
            protected void onFailure(ApiException2 e) {
                ToastUtils.show(e.getErrorMessage());

                view.showNoOrder();
            }

            @Override
            protected void onError(ApiException2 e) {
                view.showNoNet();
                view.showChargeError();
            }
        };

        // Uses the appointid of the loaded order, so loadOrder must have succeeded before this
        // call.
        Subscription subscription = ChargeApi.getInstance().cancelAppointment(order.getAppointid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);

    }


    public void checkMoney(String price) {
        LoginExpiredPresenter<CheckMoneyEntity> myObserver = new LoginExpiredPresenter<CheckMoneyEntity>(activity) {

            @Override
            public void onSuccess(CheckMoneyEntity entity) {

                // isenough is compared as a string. "1" shows the charging loader and calls
                // startCharge, "2" shows the server message about the price, and any other value
                // does nothing. A null isenough would throw NullPointerException here.
                if (entity.isenough.equals("1")) {
                    view.showChargeLoading();
                    startCharge();
                    ChargeStateEntity state = new ChargeStateEntity(order.getChacode(), 2);
                } else if (entity.isenough.equals("2")) {
                    view.showOrderPrice(entity.msg);
                }

            }

            @Override
            protected void onFailure(ApiException2 e) {
                ToastUtils.show(e.getErrorMessage());
            }

            @Override
            protected void onError(ApiException2 e) {
                view.showNoNet();
                view.showChargeError();
            }
        };
        Subscription subscription = ChargeApi.getInstance().queryBalance(price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);

    }

    private void startCharge() {

        LoginExpiredPresenter<ChargeStateEntity> myObserver = new LoginExpiredPresenter<ChargeStateEntity>(activity) {
            @Override
            public void onSuccess(ChargeStateEntity entity) {
                // The view receives the returned state first, and refreshChargeState is called
                // after it.
                view.setChargeState(entity);
                view.refreshChargeState();
            }

            @Override
            protected void onFailure(ApiException2 e) {
                view.showChargeError();
                ToastUtils.show(e.getErrorMessage());
            }

            @Override
            protected void onError(ApiException2 e) {
                view.showNoNet();
                view.showChargeError();
            }
        };

        // Sends the loaded order's charger code together with the fixed value 2.
        Subscription subscription = ChargeApi.getInstance().scanCharger(new ChargeStateEntity(order.getChacode(), 2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);

    }

    public void lowerLock(final String lockNo, int lockState) {

        LoginExpiredPresenter<ResBase> myObserver = new LoginExpiredPresenter<ResBase>(activity) {

            @Override
            public void onSuccess(ResBase entity) {
                // lockId and retryCount are set only once the server accepts the command, so a
                // rejected command starts no polling. The first status check follows timeoutMs, 5
                // s, later.
                lockId = lockNo;
                retryCount = 0;
                handler.postDelayed(pollRunnable, timeoutMs);
                ToastUtils.show("您已成功降下地锁");
            }
        };

        Subscription subscription = ChargeApi.getInstance().addParkLock(lockNo, lockState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);
    }

    /**
     * With polling false it makes one query and takes the else branch below: it resets retryCount,
     * drops any queued poll and re-enables the lock button. With polling true it is one step of
     * the loop started by lowerLock.
     */
    public void pollLockStatus(String lockNo, final boolean polling) {
        lockId = lockNo;
        LoginExpiredPresenter<LockEntity> myObserver = new LoginExpiredPresenter<LockEntity>(activity) {

            @Override
            public void onSuccess(LockEntity entity) {

                // The next poll is queued before the view shows this state. Once retryCount
                // reaches maxRetries, the loop ends here.
                if (polling && retryCount < maxRetries) {
                    handler.postDelayed(pollRunnable, timeoutMs);
                } else {
                    retryCount = 0;
                    stopPolling();
                    view.setLockOperateClickable(true);
                }

                view.showLockState(entity, polling);
            }

            @Override
            protected void onFailure(ApiException2 e) {
                // A failed or erroring query ends the loop without queueing another poll and
                // without resetting retryCount. lowerLock resets it when it starts a new loop.
                view.setLockOperateClickable(true);
            }

            @Override
            protected void onError(ApiException2 e) {
                view.setLockOperateClickable(true);
            }
        };

        Subscription subscription = ChargeApi.getInstance().getLockStatus(lockId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);

        disposables.add(subscription);
    }


}

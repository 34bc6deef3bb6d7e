/*
 * Runs the charging flow for an order view as a chain of network calls: a balance check, then
 * repeated connection checks, then a begin-charging request, then repeated charge-status queries.
 * Each request runs on an io scheduler, delivers its reply on the Android main thread and stores
 * its subscription in disposables. Callbacks move the flow on by calling the next method or by
 * posting one of the two Runnable tasks back onto handler after pollDelay. The fields stopped,
 * orderId and pollCount carry state between these callbacks, and orderId must be set from the
 * begin-charging reply before status polling reads it. Handler messages whose arg1 matches
 * ChargeInfoActivity.REQUEST_CODE instead cycle trailing dots on a status text.
 */
package com.lanlatro.easycharge.charge.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.charge.entity.ChargeFeedbackEntity;
import com.lanlatro.easycharge.charge.entity.ChargeInfoEntity;
import com.lanlatro.easycharge.charge.entity.CheckConnectEntity;
import com.lanlatro.easycharge.charge.entity.CheckMoneyEntity;
import com.lanlatro.easycharge.charge.view.activity.ChargeInfoActivity;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.charge.ChargeOrderView;

import java.util.Timer;

import net.jalrinor.ApiException2;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChargePresenter extends BasePresenter<ChargeOrderView> {

   private Handler handler;

   public static int requestCode = 4113;

   /**
    * Delay in milliseconds before a connection check or a status query is posted again.
    */
   private static int pollDelay = 3000;

   public static final int maxRetry = 19;

   public static final int timeoutCount = 20;

   private String orderId;

   private int pollCount;

   private Timer timer;

   private int dotIndex = 0;

   public ChargePresenter(Activity activity, ChargeOrderView view) {
      super(activity, view);
      // new Handler() with no Looper binds to the looper of the constructing thread, so
      // handleMessage and the posted tasks run there; the view used inside is the constructor
      // argument.
      handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            if (msg.arg1 == ChargeInfoActivity.REQUEST_CODE) {
               switch (dotIndex % 4) {
                  case 0:
                     view.showOrderAmount("正在检测充电桩与汽车是否已连接成功");
                     break;
                  case 1:
                     view.showOrderAmount("正在检测充电桩与汽车是否已连接成功.");
                     break;
                  case 2:
                     view.showOrderAmount("正在检测充电桩与汽车是否已连接成功..");
                     break;
                  case 3:
                     view.showOrderAmount("正在检测充电桩与汽车是否已连接成功...");
                     break;
                  default:
                     break;
               }
               // When dotIndex is 4, the switch has already used 4 % 4 = 0, so it drops back to 0
               // here and is bumped to 1, giving the repeating sequence of zero, one, two and
               // three dots.
               if (dotIndex == 4) {
                  dotIndex = 0;
               }
               dotIndex++;
            }
            super.handleMessage(msg);
         }
      };
   }

   /**
    * 是否已取消连接
    */
   private boolean stopped;

   /**
    * 请求充电桩连接状态的任务
    */
   Runnable connectCheckTask = new Runnable() {
      @Override
      public void run() {
         //请求充电桩连接状态
         checkConnect();
      }
   };

   /**
    * 请求充电状态的任务
    */
   Runnable chargeStatusTask = new Runnable() {
      @Override
      public void run() {
         queryChargeStatus();
      }
   };

   /**
    * 停止所有异步
    */
   public void stopTasks() {
      // Removes only tasks still waiting in the handler queue; requests already sent still reach
      // their callbacks, and a not-connected reply or a status-0 reply can post its task again.
      handler.removeCallbacks(chargeStatusTask);
      handler.removeCallbacks(connectCheckTask);
   }

   /**
    * 充电状态
    */
   private void queryChargeStatus() {
      // Each call sends one request; a further query is scheduled only from onSuccess when the
      // status is 0.
      LoginExpiredPresenter chargeStatusCallback = new LoginExpiredPresenter<ChargeFeedbackEntity>(activity) {
         @Override
         public void onSuccess(ChargeFeedbackEntity chargeStatusEntity) {
            //=================轮询次数以及超时判定====================

            if (pollCount++ == maxRetry) {
               // pollCount++ compares the old value, so replies 1 to 19 leave the counter at 1 to
               // 19, and the 20th reply sees 19 == maxRetry and leaves it at timeoutCount (20).
               pollCount = timeoutCount;
            }

            //批准状态
            int status = chargeStatusEntity.appoinstatus;
            if (status == 0) {
               view.hideOrderWait();
               // Status 0 keeps polling every pollDelay until the 20th reply; with 19 delays of
               // 3000 ms that is at least 57 seconds, after which the order is shown as cancelled
               // and the counter reset for a later start.
               if (pollCount != timeoutCount) {
                  view.showOrderStatus("连接成功，正准备开始充电");
                  handler.postDelayed(chargeStatusTask, pollDelay);
               } else {
                  view.showOrderCancel();
                  pollCount = 0;
               }
            } else if (status == 1) {
               // No further status query is scheduled here, so polling ends on status 1, as it
               // also does on status 2 and on any error or failure.
               handler.removeCallbacks(chargeStatusTask);
               view.showOrderPay();
               AppApplication.isCharging = true;
               // getLocalClassName gives the name relative to the app package, hence the short
               // dotted names compared below; any other current activity gets neither call.
               String currentActivity = AppManager.getInstance().getCurrentActivity().getLocalClassName().toString();
               if (TextUtils.equals(currentActivity, "mine.view.activity.OrderActivity")) {
                  view.showOrderWait();
               } else if (TextUtils.equals(currentActivity, "charge.view.activity.ChargeInfoActivity")) {
                  view.showOrderDone();
               }
            } else if (status == 2) {
               view.showOrderDetail();
               view.hideOrderLoading();
               handler.removeCallbacks(chargeStatusTask);
               view.showOrderRefresh();
               view.showOrderStatus("确认充电");
               ToastUtils.show(chargeStatusEntity.msg);
            }
         }

         @Override
         protected void onError(ApiException2 e) {
            //=================轮询次数以及超时判定====================

            if (pollCount++ == maxRetry) {
               pollCount = timeoutCount;
            }

            // Errors do not reschedule the poll; both branches restore the confirm and refresh
            // controls, and result state 2 also sets AppApplication.enabled and shows the server's
            // message instead of the generic one.
            if (e.getResult().state == 2) {
               view.showOrderDetail();
               view.hideOrderLoading();
               view.showOrderRefresh();
               view.showOrderStatus("确认充电");
               AppApplication.enabled = true;
               ToastUtils.show(e.getErrorMessage());
            } else {
               //================充电异常，显示立即订单和刷新按钮=======================
               view.showOrderDetail();
               view.hideOrderLoading();
               view.showOrderRefresh();
               view.showOrderStatus("确认充电");
               ToastUtils.show("充电失败，请重试！");
            }
         }

         @Override
         protected void onFailure(ApiException2 e) {
            // Unlike onSuccess and onError, a failure does not advance pollCount.
            view.hideOrderLoading();
            view.showOrderRefresh();
            view.showOrderStatus("确认充电");
         }
      };

      // Uses the orderId saved from the begin-charging reply, not the view.getOrderId() value sent
      // by the connection and begin-charging requests.
      Subscription subscription = ChargeApi.getInstance()
              .getChargingResult(orderId)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(chargeStatusCallback);
      disposables.add(subscription);
   }

   /**
    * 开始查询充电状态
    */
   public void startChargeStatusPolling() {
      // Resets the counter so each polling run gets its own 20-reply timeout.
      pollCount = 0;
      queryChargeStatus();
   }

   /**
    * 检测连接
    */
   private void checkConnect() {
      LoginExpiredPresenter connectCallback = new LoginExpiredPresenter<CheckConnectEntity>(activity) {
         @Override
         public void onSuccess(CheckConnectEntity o) {
            //如果取消连接了，则不做任何处理
            if (stopped) return;

            // isconnect 2 means not yet connected and schedules another check after pollDelay; 1
            // moves on to begin charging; any other value ends the checks without changing the
            // view.
            int isconnected = o.isconnect;
            if (isconnected == 2) {
               view.showOrderError();
               handler.postDelayed(connectCheckTask, pollDelay);
               view.showOrderStatus("请连接您的车辆和充电桩");
            } else if (isconnected == 1) {
               view.showOrderHint();
               view.showOrderStatus("连接成功，正准备开始充电");
               queryOrderInfo();
            }
         }

         @Override
         protected void onError(ApiException2 e) {
            //如果取消连接了，则不做任何处理
            if (stopped) return;

            view.showOrderDetail();
            view.showOrderRefresh();
            // Shows the server's error text in place of the usual confirm label.
            view.showOrderStatus(e.getErrorMessage());
         }

         @Override
         protected void onFailure(ApiException2 e) {
            view.showOrderRefresh();
            view.showOrderStatus("确认充电");
         }
      };

      Subscription subscription = ChargeApi.getInstance()
              .getConnectStatus(view.getOrderId())
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(connectCallback);
      disposables.add(subscription);
   }

   /**
    * 开始充电，获取订单号后查询充电状态
    */
   private void queryOrderInfo() {
      LoginExpiredPresenter chargeInfoCallback = new LoginExpiredPresenter<ChargeInfoEntity>(activity) {
         @Override
         public void onSuccess(ChargeInfoEntity o) {
            // Stored before the status polling starts, which reads this field.
            orderId = o.orderid;
            startChargeStatusPolling();
            view.showOrderLoading();
         }

         @Override
         protected void onError(ApiException2 e) {
            view.showOrderDetail();
            view.showOrderRefresh();
            view.showOrderStatus("确认充电");
            ToastUtils.show(e.getErrorMessage());
         }

         @Override
         protected void onFailure(ApiException2 e) {
            view.showOrderRefresh();
            view.showOrderStatus("确认充电");
         }
      };

      Subscription subscription = ChargeApi.getInstance()
              .beginCharging(view.getOrderId())
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(chargeInfoCallback);
      disposables.add(subscription);
   }

   /**
    * 开始检测
    */
   public void startCheckConnect() {
      // Cleared before the first request so its reply is not dropped after an earlier
      // cancelConnect.
      stopped = false;
      checkConnect();
   }

   /**
    * 取消连接
    */
   public void cancelConnect() {
      // startCheckConnect clears this flag, so cancellation lasts until a new check starts. Already-posted
      // checks still send requests, but their results are dropped.
      stopped = true;
   }

   /**
    * 检查余额是否充足
    */
   public void checkMoney(String money) {
      LoginExpiredPresenter checkMoneyCallback = new LoginExpiredPresenter<CheckMoneyEntity>(activity) {
         @Override
         public void onSuccess(CheckMoneyEntity checkMoneyEntity) {
            String isenough = checkMoneyEntity.isenough;
            // Only "1" continues to the connection checks; "2" shows the server message as a price
            // notice; any other value leaves the view unchanged.
            if (isenough.equals("1")) {
               view.showOrderLoading();
               startCheckConnect();
            } else if (isenough.equals("2")) {
               view.showOrderPrice(checkMoneyEntity.msg);
            }
         }

         @Override
         protected void onError(ApiException2 e) {
            ToastUtils.show(e.getErrorMessage());
         }

         @Override
         protected void onFailure(ApiException2 e) {

         }
      };

      Subscription subscription = ChargeApi.getInstance()
              .queryBalance(money)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(checkMoneyCallback);
      disposables.add(subscription);
   }


   @Override
   public void start() {

   }

   @Override
   public void stop() {

   }
}

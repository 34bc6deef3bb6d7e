package com.lanlatro.easycharge.mine.entity.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanlatro.easycharge.mine.entity.PayResultEntity;

/**
 * Pays a wallet recharge order with Alipay: PayTask.pay runs off the main thread, and its result
 * is broadcast as "com.zhifubao.pay.wallet" with int "payState" (1 paid, 0 not paid), which the
 * wallet screens listen for.
 */
public class ZhifubaoPayHelper {

    public static final String PAY_WALLET_ACTION = "com.zhifubao.pay.wallet";

    private static ZhifubaoPayHelper instance;
    private Activity activity;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PayResultEntity result = new PayResultEntity((String) msg.obj);
            // resultStatus 9000 is a finished payment; anything else (6001 cancelled, 4000
            // failed...) is not paid.
            Intent intent = new Intent(PAY_WALLET_ACTION);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("payState", TextUtils.equals(result.resultStatus, "9000") ? 1 : 0);
            activity.sendBroadcast(intent);
        }
    };

    public static ZhifubaoPayHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new ZhifubaoPayHelper();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * @param tag the message code under which the result comes back to the main thread
     */
    public void payToWallet(final String orderInfo, final int tag) {
        final PayTask payTask = new PayTask(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = payTask.pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(tag, result));
            }
        }).start();
    }
}

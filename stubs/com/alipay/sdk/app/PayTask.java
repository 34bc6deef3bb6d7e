// Stand-in for Alipay's PayTask (com.alipay.sdk.app). Alipay is not here: pay() answers the way Alipay reports a payment the user cancelled (resultStatus 6001); only test code may set answerPaid to get 9000 (paid), and then, as Alipay does, the merchant server hears of it at the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test switch: true answers as paid (resultStatus 9000). */
    public static volatile boolean answerPaid = false;

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (answerPaid) {
            notifyMerchant(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    /** Calls the notify_url named in an order string (key=value pairs joined by &): a payment provider's notice to the merchant, WeChat's stand-in uses it too. */
    public static void notifyMerchant(String orderInfo) {
        int at = orderInfo == null ? -1 : orderInfo.indexOf("notify_url=");
        if (at < 0) {
            return;
        }
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(orderInfo.substring(at + 11)).openConnection();
            http.getInputStream().close();
            http.disconnect();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}

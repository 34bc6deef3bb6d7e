// Stand-in for Alipay's PayTask (com.alipay.sdk.app). Alipay is not here: pay() answers the way Alipay reports a payment the user cancelled (resultStatus 6001); only test code may set answerPaid to get 9000 (paid).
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
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}

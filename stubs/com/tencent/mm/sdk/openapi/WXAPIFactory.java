// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk). WeChat is not here: a pay request is answered "cancelled by the user" (errCode -2), delivered to the app's <package>.wxapi.WXPayEntryActivity the way WeChat delivers it; only test code may set answerPaid to get errCode 0, and then the merchant server hears of it first at the notify_url carried in PayReq.extData (an order string, as Alipay's).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** Test switch: true answers pay requests as paid (errCode 0). */
    public static volatile boolean answerPaid = false;

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Every request other than a PayReq is refused with false here, whereas the WeChat
                // SDK also passes other request types, such as shared messages, on to WeChat.
                if (!(req instanceof PayReq) || registeredAppId == null) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                boolean paid = answerPaid;
                Intent answer = new Intent();
                answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.putExtra(EXTRA_TYPE, pay.getType());
                answer.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
                answer.putExtra(EXTRA_ERR_STR, paid ? "" : "user cancelled");
                answer.putExtra(EXTRA_TRANSACTION, pay.transaction);
                answer.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
                answer.putExtra(EXTRA_EXT_DATA, pay.extData);
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (!paid) {
                    context.startActivity(answer);
                    return true;
                }
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    com.alipay.sdk.app.PayTask.notifyMerchant(pay.extData);
                    main.post(() -> context.startActivity(answer));
                }).start();
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only pay answers are read here; the WeChat SDK also hands other answer types to
                // onResp and WeChat's own requests to onReq, which this stub never calls.
                if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

/*
 * Receives WeChat Pay results. The SDK handle is built in onCreate and given each launching or new
 * intent, which calls back onResp. For a pay response it shows a cancel, success or failure toast
 * and broadcasts the error code within this app to the receiver chosen by the static
 * pendingRechargeType. It then resets that type and closes. The type must be set before payment
 * starts, or no broadcast is sent.
 */
package com.lanlatro.easycharge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    public static final String RECHARGE_STATUS_KEY = "recharge_status";

    public static final String monCardSaveAction = "com.chemtech.monCardSave";

    public static final String salletSaveAction = "com.chemtech.salletSave";

    //充值类型：1：月卡充值 2：钱包充值
    public static int pendingRechargeType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wechat_pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the callback intent and dispatches to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // -2 means cancelled and 0 success; any other value falls to the failure toast.
            if (resp.errCode == -2) {
                ToastUtils.showToast("您已取消支付", this);
            } else if (resp.errCode == 0) {
                ToastUtils.showToast("您已充值成功", this);
            } else {
                ToastUtils.showToast("微信支付失败", this);
            }
            // The raw errCode is sent whatever the outcome, so receivers read it themselves; type
            // 0 sends nothing.
            if (pendingRechargeType == 1) {
                Intent intent = new Intent(monCardSaveAction);
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(getPackageName());
                intent.putExtra(RECHARGE_STATUS_KEY, resp.errCode);
                getApplicationContext().sendBroadcast(intent);
            } else if (pendingRechargeType == 2) {
                Intent intent = new Intent(salletSaveAction);
                intent.setPackage(getPackageName());
                intent.putExtra(RECHARGE_STATUS_KEY, resp.errCode);
                getApplicationContext().sendBroadcast(intent);
            }
            // Reset so a later response cannot rebroadcast to the previous receiver.
            pendingRechargeType = 0;

            // Only pay responses finish the activity; other types leave it open.
            finish();
        }
    }
}

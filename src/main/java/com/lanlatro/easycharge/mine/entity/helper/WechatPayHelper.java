/*
 * Builds a WeChat PayReq from a recharge credential and sends it through the WeChat API.
 * getInstance keeps one helper and swaps in the given activity on every call, so sendPayReq uses
 * the activity of the latest getInstance call.
 */
package com.lanlatro.easycharge.mine.entity.helper;

import android.app.Activity;

import com.lanlatro.easycharge.mine.entity.WAndZOrderEntity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands a wallet recharge order to WeChat. WeChat answers through wxapi.WXPayEntryActivity, which
 * broadcasts the result the wallet screens listen for.
 */
public class WechatPayHelper {

    private static WechatPayHelper instance;
    private Activity activity;

    public static WechatPayHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new WechatPayHelper();
        }
        instance.activity = activity;
        return instance;
    }

    public void sendPayReq(WAndZOrderEntity credential) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, credential.appid);
        api.registerApp(credential.appid);
        PayReq req = new PayReq();
        req.appId = credential.appid;
        req.partnerId = credential.partnerid;
        req.prepayId = credential.prepayid;
        req.packageValue = credential.packageValue;
        req.nonceStr = credential.noncestr;
        req.timeStamp = credential.timestamp;
        req.sign = credential.sign;
        // extData carries the credential's orderinfo along; every other field is copied one to one
        // from the matching credential value.
        req.extData = credential.orderinfo;
        api.sendReq(req);
    }
}

// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk): the pay order handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /** Type number of a pay request and its response. */
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }
}

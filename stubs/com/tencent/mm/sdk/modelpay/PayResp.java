// Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk): the pay answer WXPayEntryActivity receives.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}

/*
 * Stand-in for the WeChat open SDK's PayReq (plain stand-in, not the real SDK): the prepaid order
 * the app asks WeChat to pay.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}

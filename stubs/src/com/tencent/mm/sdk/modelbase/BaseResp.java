/*
 * Stand-in for the WeChat open SDK's BaseResp (plain stand-in, not the real SDK): WeChat's answer,
 * handed to the app's IWXAPIEventHandler by IWXAPI.handleIntent. errCode 0 paid, -2 cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}

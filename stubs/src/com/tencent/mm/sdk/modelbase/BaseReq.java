/*
 * Stand-in for the WeChat open SDK's BaseReq (plain stand-in, not the real SDK): a request the app
 * sends to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

/*
 * Stand-in for the WeChat SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq), the
 * type IWXAPI.sendReq takes and IWXAPIEventHandler.onReq receives.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

/*
 * Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp), which
 * IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp. errCode 0 = done (paid), -2 = cancelled
 * by the user (not paid).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
	public String errStr;

	@Override
	public String toString() {
		return "BaseResp{errCode=" + errCode + ", errStr=" + errStr + "}";
	}
}

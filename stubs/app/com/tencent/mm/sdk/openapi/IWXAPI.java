/*
 * Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), obtained from
 * WXAPIFactory.createWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** 注册应用, 成功返回 true */
	boolean registerApp(String appId);

	/** 把支付应用带回的结果交给 handler; intent 中没有结果时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** 发出请求(支付); 结果由支付应用启动 <包名>.wxapi.WXPayEntryActivity 带回 */
	boolean sendReq(BaseReq req);
}

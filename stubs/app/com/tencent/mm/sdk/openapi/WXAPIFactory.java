/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), standing in for
 * the WeChat app and its payment, which are billing. The first createWXAPI in the process "starts"
 * the stand-in: it sends the broadcast com.tencent.mm.sdk.ACTION_APP_STARTED to the app's package
 * (the manifest registers AppRegister for it).
 * paid (false) chooses the payment's answer; only test code, in this package, sets it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static final String ACTION_APP_STARTED = "com.tencent.mm.sdk.ACTION_APP_STARTED";

	/** 支付结果: false 未支付(errCode -2), true 已支付(errCode 0); 只由测试代码设置 */
	static boolean paid = false;

	private static boolean started = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		synchronized (WXAPIFactory.class) {
			if (!started) {
				started = true;
				Intent intent = new Intent(ACTION_APP_STARTED);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		}
		return new StandInWXAPI(context, appId);
	}
}

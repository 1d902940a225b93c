/*
 * On every broadcast it receives, creates a WeChat API object for the receiving context, registers
 * the app ID with it, and prints to standard output whether registration succeeded.
 */
package com.ixdarel.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		boolean registered = api.registerApp("YOUR_WECHAT_APP_ID");

		if (registered) {
			System.out.println("WeChat register app success!");
		} else {
			System.out.println("WeChat register app fail!");
		}
	}
}

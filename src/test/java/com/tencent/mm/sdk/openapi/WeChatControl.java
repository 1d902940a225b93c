package com.tencent.mm.sdk.openapi;

/** Test support: switches the WeChat stand-in to paid (true) or back to unpaid. */
public class WeChatControl {

	public static void setPaid(boolean paid) {
		WXAPIFactory.paid = paid;
	}
}

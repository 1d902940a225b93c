/*
 * Stand-in for the share service's SDK entry point (cn.sharesdk.framework.ShareSDK). It connects
 * nowhere, so initialising and the timeouts change nothing; getPlatform hands out Platform
 * stand-ins, which send nothing anywhere.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/** 连接超时, 毫秒 */
	public static void setConnTimeout(int timeout) {
	}

	/** 读取超时, 毫秒 */
	public static void setReadTimeout(int timeout) {
	}

	/** 按平台名(如"WechatMoments")取得分享平台 */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}

/*
 * Shares a ShareInfo to WeChat Moments through ShareSDK. shareWechat copies the title, link and
 * image into ShareSDK parameters and registers a listener before starting the share. Whichever
 * callback fires writes one of three state strings into the same ShareInfo and posts it on the
 * default EventBus under the caller's tag. Callers learn the result only by subscribing to that
 * tag, not from a return value.
 */
package com.ixdarel.android.share;

import android.util.Log;

import org.simple.eventbus.EventBus;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享: 经 ShareSDK 分享到微信朋友圈, 结果写入 ShareInfo 的 state 后以调用者的 tag 发布.
 */
public class ShareProvider {

	private static final String TAG = "ShareProvider";
	/** 微信朋友圈 */
	private static final String WECHAT_MOMENTS = "WechatMoments";

	/**
	 * These public strings are the only values finish writes into ShareInfo.state, so subscribers
	 * can compare against them.
	 */
	public static final String STATE_SUCCESS = "ShareSdk share success";
	public static final String STATE_ERROR = "ShareSdk share error";
	public static final String STATE_CANCEL = "ShareSdk share cancel";

	private static ShareProvider instance = null;

	private ShareProvider() {
	}

	/**
	 * Lazy singleton. The synchronized method keeps two threads from each creating an instance on
	 * first use.
	 */
	public static synchronized ShareProvider getInstance() {
		if (instance == null) {
			instance = new ShareProvider();
		}
		return instance;
	}

	/** 分享到微信朋友圈: 标题、链接、图片 */
	public void shareWechat(final ShareInfo info, final String tag) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(info.getTitle());
		params.setUrl(info.getUrl());
		params.setImageUrl(info.getImageUrl());

		// The platform is looked up by its ShareSDK name, here the constant for WeChat Moments.
		Platform platform = ShareSDK.getPlatform(WECHAT_MOMENTS);
		// The listener is attached before share is called so that the completion, error or cancel
		// callback for this share reaches it. Each callback closes over this call's info and tag.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				finish(info, STATE_SUCCESS, tag);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Log.e(TAG, "share error", t);
				finish(info, STATE_ERROR, tag);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				finish(info, STATE_CANCEL, tag);
			}
		});
		// No result is returned here; the outcome arrives later through one of the three
		// callbacks.
		platform.share(params);
	}

	/**
	 * The state is set before posting, so a subscriber to the tag already sees the final state on
	 * the same ShareInfo instance that was passed in.
	 */
	private void finish(ShareInfo info, String state, String tag) {
		info.setState(state);
		EventBus.getDefault().post(info, tag);
	}
}

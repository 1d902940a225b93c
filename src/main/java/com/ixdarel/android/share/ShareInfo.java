/*
 * Carries what to share (title, link, image) into ShareProvider.shareWechat and comes back on the
 * event bus with state filled in to report how the share ended.
 */
package com.ixdarel.android.share;

/**
 * 一次分享的内容及结果: state 为分享结果, 如 "ShareSdk share success".
 */
public class ShareInfo {

	/** 分享的订单编号 */
	private int id;
	private String title;
	/** 分享的链接 */
	private String url;
	private String imageUrl;
	/** 分享结果 */
	private String state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The state is null until ShareProvider.finish sets it to STATE_SUCCESS, STATE_ERROR or
	 * STATE_CANCEL, just before the object is posted.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

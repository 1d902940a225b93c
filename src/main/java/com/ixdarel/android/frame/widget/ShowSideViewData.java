/*
 * Holds one pager page's picture url and title; only the url is readable.
 */
package com.ixdarel.android.frame.widget;

/**
 * ShowSideImageView的一页:图片地址和说明
 */
public class ShowSideViewData {

	private String url;
	private String title;

	public ShowSideViewData(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}
}

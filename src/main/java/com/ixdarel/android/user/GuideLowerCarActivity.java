/*
 * Shows a fixed guide page in a WebView, reusing the about-us layout and its WebView id, under a
 * title bar with only a back button. The page address is passed through HttpPublisher.resolve
 * before it is loaded.
 */
package com.ixdarel.android.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;

public class GuideLowerCarActivity extends SubscriberActivity {

	private TitleBar mTitleBar;
	private WebView mWebView;

	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_us);
		initView();
	}

	protected void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.showBackButton(true);
		mTitleBar.showNextButton(false);
		mTitleBar.setTitle("底价购车");

		mWebView = findViewById(R.id.about_us_webview, WebView.class);
		// The named bridge is removed before the page loads, so scripts on the page cannot call
		// it.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		// Single-column layout, with wide viewport and overview mode, makes the page's width fit
		// the screen when it first shows.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String url = "http://events.carshop.example:8080/huodong/gouche/img.html";
		mWebView.loadUrl(HttpPublisher.resolve(url));
	}

}

/*
 * Shows a fixed about page inside a WebView, under a title bar that has only a back button. onInit
 * sets the layout before calling initView, because initView looks up the title bar and the WebView
 * in that layout. The page address is passed through HttpPublisher.resolve before it is loaded.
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

public class AboutUsActivity extends SubscriberActivity {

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
		mTitleBar.setTitle("关于大圣购车");
		
		mWebView = findViewById(R.id.about_us_webview, WebView.class);
		// The named JavaScript bridge is removed before any page loads, so scripts on the loaded
		// page cannot call it.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Wide viewport together with overview mode opens the page zoomed out, so its width fits
		// the screen.
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String url = "http://events.carshop.example:8080/huodong/gouche/about.html";
		mWebView.loadUrl(HttpPublisher.resolve(url));
	}
}

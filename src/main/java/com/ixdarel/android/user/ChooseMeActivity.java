/*
 * Shows a fixed guide page in a WebView, reusing the about-us layout, with a progress bar that
 * tracks loading. The inner WebChromeClient drives the bar from the load progress. Back presses
 * walk back through the WebView's history before the activity closes. onDestroy tears the WebView
 * down before the activity's own teardown runs.
 */
package com.ixdarel.android.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;

public class ChooseMeActivity extends SubscriberActivity {

	private TitleBar mTitleBar;
	private WebView mWebView;
	private ProgressBar mProgreBar;

	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_us);
		initView();
	}

	@SuppressLint("NewApi")
	protected void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.showBackButton(true);
		mTitleBar.showNextButton(false);
		mTitleBar.setTitle("为什么选择大圣购车");

		mProgreBar = findViewById(R.id.pb_load_progress, ProgressBar.class);
		mWebView = findViewById(R.id.about_us_webview, WebView.class);
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String url = "http://events.carshop.example:8080/huodong/gouche/img1.html";
		// The client is set before loadUrl so that it receives progress from the very first load.
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(HttpPublisher.resolve(url));
	}

	@Override
	protected void onDestroy() {
		// Child views and the drawing cache are cleared and the WebView destroyed, all before
		// super.onDestroy runs.
		mWebView.removeAllViews();
		mWebView.destroyDrawingCache();
		mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * Progress 100 hides the bar. Any lower value shows the bar again if it was hidden, then sets
	 * its progress, so a later page load inside the WebView brings the bar back.
	 */
	private class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				mProgreBar.setVisibility(View.GONE);
			} else {
				if (mProgreBar.getVisibility() == View.GONE)
					mProgreBar.setVisibility(View.VISIBLE);
				mProgreBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	@Override
	public void onBackPressed() {
		// Back first steps through pages visited inside the WebView, and closes the activity only
		// once no history is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

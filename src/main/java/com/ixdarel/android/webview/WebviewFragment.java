/*
 * Hosts the purchase-flow web page in a WebView with JavaScript on and exposes HostJsScope's
 * static methods to the page as window.HostApp through InjectedChromeClient's prompt bridge. The
 * page address passes through HttpPublisher.resolve before it is loaded.
 */
package com.ixdarel.android.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.HttpUri;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.vechile.HostJsScope;

/**
 * 首页第二个标签:购车流程页面
 */
public class WebviewFragment extends SubscriberFragment {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		mWebView = findViewById(view, R.id.webview_flow, WebView.class);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Removes the JavaScript interface of that name, which older WebView builds register by
		// default, leaving the prompt bridge as the page's route into Java.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		// Links open inside this page.
		mWebView.setWebViewClient(new WebViewClient());
		// The chrome client injects the object on each page load; the names exposed are those of
		// HostJsScope's static methods that take a WebView first.
		mWebView.setWebChromeClient(new InjectedChromeClient("HostApp", HostJsScope.class));
		mWebView.loadUrl(HttpPublisher.resolve(HttpUri.URI_FLOW));
		return view;
	}
}

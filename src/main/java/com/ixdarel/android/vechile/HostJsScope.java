/*
 * Native methods that web pages call through the object injected as HostApp.
 */
package com.ixdarel.android.vechile;

import android.webkit.WebView;
import android.widget.Toast;

/**
 * 网页可调用的本地方法(经InjectedChromeClient注入为HostApp对象)
 */
public class HostJsScope {

	/**
	 * The static method takes the WebView as its first argument and uses that view's context to
	 * show a short toast with the page's message.
	 */
	public static void toast(WebView webView, String message) {
		Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Checks the flow tab: its WebView loads the process page from the test server with JavaScript on.
 * The test then calls the page's WebChromeClient by hand. Progress past a quarter makes the client
 * evaluate a script that defines window.HostApp with a toast function. A prompt whose message is
 * JSON with method, types and args calls the matching app method.
 */
package com.ixdarel.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebviewFragmentTest extends AppTest {

	@Test
	public void flowTabShowsTheProcessPageWhoseScriptsCallTheApp() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_flow);
		WebView web = (WebView) main.findViewById(R.id.webview_flow);
		assertTrue(web.isShown());
		ShadowWebView shadow = shadowOf(web);
		assertEquals(server.url() + "/huodong/gouche/process.html", shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// the bridge object is injected once a page has loaded a quarter, once per page
		WebChromeClient chrome = shadow.getWebChromeClient();
		// At 10% progress no script has been evaluated yet.
		chrome.onProgressChanged(web, 10);
		assertNull(shadow.getLastEvaluatedJavascript());
		// At 30% the threshold has passed, so the bridge script is evaluated.
		chrome.onProgressChanged(web, 30);
		String js = shadow.getLastEvaluatedJavascript();
		assertTrue(js, js.contains("window.HostApp=o") && js.contains("o.toast=function"));

		// HostApp.toast('购车流程') arrives as a prompt
		boolean[] answered = new boolean[1];
		JsPromptResult result = new JsPromptResult(r -> answered[0] = true);
		// Returning true marks the prompt as handled, and the result is answered.
		assertTrue(chrome.onJsPrompt(web, "", "{\"method\":\"toast\",\"types\":[\"string\"],\"args\":[\"购车流程\"]}", "", result));
		assertTrue(answered[0]);
		assertEquals("购车流程", ShadowToast.getTextOfLatestToast());
		// a call with types the method does not take, and a plain prompt, reach nothing
		assertTrue(chrome.onJsPrompt(web, "", "{\"method\":\"toast\",\"types\":[\"number\"],\"args\":[5]}", "", result));
		// Plain prompt text, which is not JSON, returns false and is left to the WebView.
		assertFalse(chrome.onJsPrompt(web, "", "您的名字?", "", result));
		// Exactly one toast was shown, so only the first call reached toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}

/*
 * Displays the service agreement page in a WebView below a title bar that shows a back button and
 * hides the next button. onInit sets the layout before initView, since initView looks up the
 * WebView in that layout. The page address is passed through HttpPublisher.resolve before loading.
 */
package com.ixdarel.android.vechile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;

public class VechileAgreementActivity extends SubscriberActivity {

    private TitleBar mTitleBar = null;
    private WebView mWebView = null;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        initView();
    }

    protected void initView() {
        mTitleBar = new TitleBar(this);
        mTitleBar.showBackButton(true);
        mTitleBar.showNextButton(false);
        mTitleBar.setTitle("服务协议");

        mWebView = findViewById(R.id.about_us_webview, WebView.class);
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);//设置是否可以缩放
        // Wide viewport plus overview mode at load make the page open zoomed out to fit the screen
        // width, and zoom support leaves scaling to the user.
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.loadUrl(HttpPublisher.resolve("http://huodong.example:8080/huodong/gouche/agreement.html"));
    }
}

/*
 * Shows a single web page whose url and title come from the intent. onInit fills the views and
 * fields first, then configures the WebView and loads the page. Links open inside the same view. A
 * load error swaps in a placeholder layout, and tapping the placeholder reloads the page.
 */
package com.ixdarel.android.vechile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.webview.InjectedChromeClient;

public class VechileWebViewActivity extends SubscriberActivity {
    private TitleBar mTitleBar;
    private WebView mWebView;
    private RelativeLayout mNullLayout;

    private String mType = null;
    private String mTitle = null;
    private String mUrl = null;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vechile_webview);
        initView();
        initWebView();
    }
    /**
     * Must run before initWebView, since it sets mWebView and mUrl, which initWebView uses.
     */
    private void initView(){
        mTitleBar = new TitleBar(this);
        mWebView = findViewById(R.id.Vechile_webview,WebView.class);
        mNullLayout = findViewById(R.id.layout_null, RelativeLayout.class);
        mTitleBar.showBottomLin(false);
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mTitle = intent.getStringExtra("title");
        // The url extra passes through HttpPublisher.resolve before use. A missing or empty title
        // falls back to a fixed default title.
        mUrl = HttpPublisher.resolve(intent.getStringExtra("url"));
        if(mTitle == null || TextUtils.isEmpty(mTitle)){
            mTitleBar.setTitle("大圣购车");
        }else {
            mTitleBar.setTitle(mTitle);
        }
        // An empty resolved url shows an error toast and closes the activity.
        if(mUrl == null || TextUtils.isEmpty(mUrl)){
            toastMsg("啊哦,页面出了点小问题,请重试!","brandId is null");
            finish();
        }

        // The placeholder shown after a load error also works as a retry button: tapping it
        // reloads mUrl and brings the web view back.
        mNullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWebView.loadUrl(mUrl);
                    mWebView.setVisibility(View.VISIBLE);
                    mNullLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    throw e;
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        try {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.loadUrl(mUrl);
            // Removes a JavaScript interface name that older Android WebView versions registered
            // on their own, so loaded pages cannot call it.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.setWebViewClient(new StewartWebViewClient());
            // The chrome client receives the name HostApp together with HostJsScope.class.
            mWebView.setWebChromeClient(new InjectedChromeClient("HostApp", HostJsScope.class));
        } catch (Exception error) {
            throw error;
        }
    }


    /**
     * Loading the url in the same view and returning true keeps link navigation inside this
     * WebView rather than handing it to another app.
     */
    private class StewartWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.loadUrl(url);
                return true;
            } catch (Exception error) {
                throw error;
            }
       }

        @Override
       public void onPageFinished(WebView view, String url) {

       }

       @Override
       public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                mWebView.setVisibility(View.GONE);
                mNullLayout.setVisibility(View.VISIBLE);
            } catch (Exception error) {
                throw error;
            }
        }
    }
}

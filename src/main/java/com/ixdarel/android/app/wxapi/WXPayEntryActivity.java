/*
 * Receives WeChat SDK callbacks for payment. The intent that starts the activity, and any later
 * one passed to onNewIntent, is handed to an IWXAPI created in onInit, and the SDK then calls back
 * onReq or onResp. Each callback prints the object, posts it on the inherited event bus for
 * subscribers, and then finishes the activity.
 */
package com.ixdarel.android.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends SubscriberActivity implements IWXAPIEventHandler {

    private static final String TAG = ".WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_wx_pay_entry);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing this intent makes later getIntent calls return it rather than the intent that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

        System.out.println(TAG + ".onReq(BaseReq req)" + req.toString());

        mEventBus.post(req);

        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        System.out.println(TAG + ".onResp(BaseResp resp)" + resp.toString());

        mEventBus.post(resp);

        finish();
    }
}

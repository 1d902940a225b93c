/*
 * Stand-in for the WeChat SDK's API implementation and, behind it, the WeChat payment app (billing).
 * sendReq of a PayReq answers later on the main looper by starting the app's
 * <package>.wxapi.WXPayEntryActivity (NEW_TASK) with the answer in the extras, as the payment app
 * would; handleIntent turns those extras back into a BaseResp. Unpaid (WXAPIFactory.paid false):
 * errCode -2. Paid: first, off the main thread, the payment is confirmed to the app's server by a
 * POST of prepayId to the request's notifyUrl (through the app's HttpPublisher.resolve, the
 * setting that points server URLs at this machine), then errCode 0.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class StandInWXAPI implements IWXAPI {

	private static final String TAG = "WXAPI";
	static final String EXTRA_ERR_CODE = "wxapi_baseresp_errcode";
	static final String EXTRA_ERR_STR = "wxapi_baseresp_errstr";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		eventHandler.onResp(resp);
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		final PayReq pay = (PayReq) req;
		if (!WXAPIFactory.paid) {
			answer(-2, "未支付");
			return true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				confirm(pay);
				answer(0, null);
			}
		}).start();
		return true;
	}

	/** 启动应用的 WXPayEntryActivity, 带回结果 */
	private void answer(final int errCode, final String errStr) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, errCode);
				intent.putExtra(EXTRA_ERR_STR, errStr);
				context.startActivity(intent);
			}
		});
	}

	/** 向应用的服务器确认支付: POST prepayId 到 notifyUrl */
	private void confirm(PayReq pay) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(HttpPublisher.resolve(pay.notifyUrl)).openConnection();
			try {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(("prepayId=" + URLEncoder.encode(pay.prepayId, "UTF-8")).getBytes("UTF-8"));
				out.close();
				int status = connection.getResponseCode();
				InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
				if (in != null) {
					in.close();
				}
				Log.d(TAG, "pay notify " + pay.notifyUrl + ": " + status);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "pay notify failed: " + pay.notifyUrl, e);
		}
	}
}

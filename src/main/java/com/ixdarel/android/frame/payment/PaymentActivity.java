/*
 * Takes a payment from submission to outcome for subclasses that call setPayInfo. Two fields hold
 * the state: mPayInfo is the payment awaiting a result, and mPayMethod is the request still
 * awaiting the server. When the answer arrives on TAG_PAY_REQUEST, Alipay and UnionPay payments
 * finish at once. A WeChat payment instead turns the returned prepay data into a PayReq and waits
 * for a BaseResp event. payFinish clears mPayInfo and then either posts the PayInfo under
 * TAG_PAY_SUCCESS or shows a toast.
 */
package com.ixdarel.android.frame.payment;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.common.HttpUri;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.MarkUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.simple.eventbus.Subscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付界面的基类: setPayInfo 把支付提交给统一支付接口.
 * 微信支付: 接口返回预支付信息, 交给微信, 微信的结果经 WXPayEntryActivity 以 BaseResp 发布回来;
 * 支付宝、银联: 接口的应答即结果. 已支付时以 "pay success" 发布 PayInfo, 未支付时提示, 订单仍为未支付.
 * 子类在 onInit() 中完成界面初始化.
 */
public abstract class PaymentActivity extends SubscriberActivity {

	/**
	 * Every live PaymentActivity subscribes to this tag, which is why onPayRequestFinish checks
	 * the method by identity.
	 */
	private static final String TAG_PAY_REQUEST = "PaymentActivity pay request";
	/** 已支付时发布 PayInfo 的 tag */
	public static final String TAG_PAY_SUCCESS = "pay success";

	/** 支付方式 */
	public static final int TYPE_WECHAT = 0;
	public static final int TYPE_ALIPAY = 1;
	public static final int TYPE_UNION = 4;

	private IWXAPI mWxApi;
	/** 等待结果的支付, 没有时为 null */
	private PayInfo mPayInfo;
	/** 已发出、尚未应答的支付请求 */
	private HttpMethod mPayMethod;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		// The WeChat API is registered before the subclass's onInit, so a subclass can call
		// setPayInfo from there.
		mWxApi = WXAPIFactory.createWXAPI(this, MarkUtils.WECHAT_APP_ID);
		mWxApi.registerApp(MarkUtils.WECHAT_APP_ID);
		onInit();
	}

	protected abstract void onInit();

	/** 按支付方式把支付信息提交给统一支付接口 */
	public void setPayInfo(PayInfo payInfo) {
		String url;
		switch (payInfo.getType()) {
		case TYPE_WECHAT:
			url = HttpUri.URI_WECHAT_PAY;
			break;
		case TYPE_ALIPAY:
			url = HttpUri.URI_ALIPAY_PAY;
			break;
		case TYPE_UNION:
			url = HttpUri.URI_UNION_PAY;
			break;
		default:
			// An unknown type sends nothing and leaves any earlier pending payment as it was.
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", payInfo.getOrderId());
		params.put("txnAmt", payInfo.getTxnAmt());
		params.put("payBiz", payInfo.getPayBiz());
		params.put("tradeName", payInfo.getTradeName());
		params.put("tradeInfo", payInfo.getTradeInfo());
		params.put("type", String.valueOf(payInfo.getType()));
		params.put("busId", payInfo.getBusId());
		params.put("orderType", payInfo.getOrderType());

		// Both fields are set before sending. The answer is matched against mPayMethod by
		// identity, so a second setPayInfo before the first answer arrives causes that first
		// answer to be ignored.
		mPayInfo = payInfo;
		mPayMethod = new HttpMethod(url, params);
		// Zero seconds means no timeout, so the dialog stays until loadFinish in the answer
		// handler.
		loadStart("正在提交支付...", 0);
		HttpPublisher.getInstance().sendRequest(mPayMethod, TAG_PAY_REQUEST);
	}

	@Subscriber(tag = TAG_PAY_REQUEST)
	private void onPayRequestFinish(HttpMethod method) {
		// 只处理本界面发出的请求
		if (method != mPayMethod) {
			return;
		}
		// Clearing mPayMethod marks the server step as done, and onWechatPayResp requires that
		// before it accepts a WeChat result.
		mPayMethod = null;
		loadFinish();
		JSONObject data = method.data();
		int errCode = data.getIntValue("errCode");
		if (errCode == MarkUtils.NETWORK_ERROR) {
			mPayInfo = null;
			toastMsg("网络异常,请检查网络");
			return;
		}
		if (mPayInfo.getType() != TYPE_WECHAT) {
			// 支付宝、银联: 应答即支付结果, errCode 0 为已支付
			payFinish(errCode);
			return;
		}
		JSONObject prepay = data.getJSONObject("data");
		// A zero errCode without a data object is also treated as a failure, because no PayReq
		// could be built from it.
		if (errCode != 0 || prepay == null) {
			mPayInfo = null;
			toastMsg("支付请求失败,请重试!", String.valueOf(errCode));
			return;
		}
		// 微信支付: 预支付信息交给微信, 结果由 onWechatPayResp 接收
		PayReq req = new PayReq();
		req.appId = prepay.getString("appId");
		req.partnerId = prepay.getString("partnerId");
		req.prepayId = prepay.getString("prepayId");
		req.nonceStr = prepay.getString("nonceStr");
		req.timeStamp = prepay.getString("timeStamp");
		req.packageValue = prepay.getString("packageValue");
		req.sign = prepay.getString("sign");
		req.notifyUrl = prepay.getString("notifyUrl");
		// mPayInfo stays set so the later BaseResp can be matched to this payment.
		mWxApi.sendReq(req);
	}

	/** 微信的支付结果, 由 WXPayEntryActivity 发布 */
	@Subscriber
	private void onWechatPayResp(BaseResp resp) {
		// 只处理本界面正在等待的微信支付
		if (mPayInfo == null || mPayMethod != null || mPayInfo.getType() != TYPE_WECHAT) {
			return;
		}
		// Any BaseResp posted while a WeChat payment is waiting is taken as its result; a second
		// one finds mPayInfo cleared and is dropped.
		payFinish(resp.errCode);
	}

	/** errCode 0 为已支付 */
	private void payFinish(int errCode) {
		// Cleared before reporting, so a repeated result, or a new payment started by a
		// subscriber, does not find the old one still pending.
		PayInfo payInfo = mPayInfo;
		mPayInfo = null;
		if (errCode == 0) {
			mEventBus.post(payInfo, TAG_PAY_SUCCESS);
		} else {
			toastMsg("支付未完成", String.valueOf(errCode));
		}
	}
}

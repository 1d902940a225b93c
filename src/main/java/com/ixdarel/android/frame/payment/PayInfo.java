/*
 * Holds one payment's fields as plain getters and setters. PaymentActivity copies each field into
 * a form parameter of the same name and uses type to pick the endpoint. The amount and ids are
 * strings and are sent unchanged, and toString serializes the whole object to JSON, so it prints
 * every field.
 */
package com.ixdarel.android.frame.payment;

import com.alibaba.fastjson.JSON;

/**
 * 一次支付的信息, 以表单参数提交给统一支付接口.
 */
public class PayInfo {

	/** 订单编号 */
	private String orderId;
	/** 金额(元) */
	private String txnAmt;
	/** 银联业务类型 */
	private String payBiz;
	/** 商品名称 */
	private String tradeName;
	/** 商品描述 */
	private String tradeInfo;
	/** 支付方式: 0 微信, 1 支付宝, 4 银联 */
	private int type;
	/** 业务编号 */
	private String busId;
	/** 订单类型: 1 购车订单, 2 商品订单 */
	private String orderType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getPayBiz() {
		return payBiz;
	}

	public void setPayBiz(String payBiz) {
		this.payBiz = payBiz;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getTradeInfo() {
		return tradeInfo;
	}

	public void setTradeInfo(String tradeInfo) {
		this.tradeInfo = tradeInfo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	@Override
	public String toString() {
		// fastjson reads properties through the getters, so a field added without a getter will
		// not appear in this output.
		return JSON.toJSONString(this);
	}
}

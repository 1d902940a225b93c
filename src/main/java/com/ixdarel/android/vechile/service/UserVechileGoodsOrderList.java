/*
 * Carries one entry of the user's order list as plain fields with getters and setters. No setter
 * checks or converts its value. The type field decides whether data holds a car order or a goods
 * order, and remainTime counts seconds as a long.
 */
package com.ixdarel.android.vechile.service;

import com.ixdarel.android.order.OrderList;

/**
 * 订单列表的一项，服务器 api/commom/orders/getmy 的一项。type 1 为购车订单，2 为用品订单。
 */
public class UserVechileGoodsOrderList {

	/** 订单类型 */
	private int type;
	/** 订单状态 */
	private int status;
	/** 剩余时间(秒) */
	private long remainTime;
	/** 订单号 */
	private String orderNumber;
	/** 订单内容 */
	private OrderList data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(long remainTime) {
		this.remainTime = remainTime;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public OrderList getData() {
		return data;
	}

	public void setData(OrderList data) {
		this.data = data;
	}
}

/*
 * Bean for the order part of a car order row: numeric id, order code and bottom price, with the
 * price held as a string that may be null or empty.
 */
package com.ixdarel.android.order;

/**
 * 订单列表中购车订单的订单部分。
 */
public class Order {

	/** 订单id */
	private int ofid;
	/** 订单编号 */
	private String ofcode;
	/** 底价 */
	private String bottomprice;

	public int getOfid() {
		return ofid;
	}

	public void setOfid(int ofid) {
		this.ofid = ofid;
	}

	public String getOfcode() {
		return ofcode;
	}

	public void setOfcode(String ofcode) {
		this.ofcode = ofcode;
	}

	public String getBottomprice() {
		return bottomprice;
	}

	public void setBottomprice(String bottomprice) {
		this.bottomprice = bottomprice;
	}
}

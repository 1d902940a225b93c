/*
 * One line of a merged shopping cart order: user, goods id, quantity and line total, set and read
 * as plain fields.
 */
package com.ixdarel.android.shoppingcart;

/**
 * 购物车合并下单时的一项。
 */
public class ShopItemBean {

	/** 用户id */
	private int uid;
	/** 商品id */
	private Long sid;
	/** 数量 */
	private Integer amount;
	/** 总价 */
	private Double totalPrice;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	/**
	 * amount and totalPrice are boxed and start as null, unlike the int uid, so unboxing them
	 * before they are set throws a NullPointerException.
	 */
	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}
}

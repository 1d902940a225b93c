/*
 * Describes one goods line of an order as mutable fields with plain getters and setters. The item
 * is keyed by sid, not id as in the cart and catalogue item types, so copying between them needs
 * that field mapped explicitly. price, amount and totalPrice are boxed and may be null, and
 * nothing ties totalPrice to price times amount.
 */
package com.ixdarel.android.vechile.service;

/**
 * 用品订单中的一件商品，订单列表 data.sorder 的一项。
 */
public class VechileGoodsOrder {

	/** 商品id */
	private String sid;
	/** 商品名称 */
	private String title;
	/** 商品说明 */
	private String memo;
	/** 商品图片 */
	private String imageUrl;
	/** 单价 */
	private Double price;
	/** 数量 */
	private Integer amount;
	/** 总价 */
	private Double totalPrice;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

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

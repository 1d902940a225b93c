/*
 * Plain data holder for one goods order on the confirmation page, combining buyer, item and
 * pricing fields. Callers fill it through the setters and read it back through the getters, and
 * the class checks or computes nothing.
 */
package com.ixdarel.android.order;

/**
 * 用品订单确认页的数据。
 */
public class OrderConfirmInfo {

	/** 用户id */
	private int uid;
	/** 用户姓名 */
	private String name;
	/** 用户电话 */
	private String phone;
	/** 商品名称 */
	private String orderTitle;
	/** 商品说明 */
	private String orderMemo;
	/** 商品图片 */
	private String orderGoodsUrl;
	/** 商品全称 */
	private String goodsName;
	/** 单价 */
	private double goodsPrice;
	/** 数量 */
	private int totalGoods;
	/** 商品id */
	private Long sid;
	/** 单位 */
	private String unit;
	/** 总价 */
	private double totalPrice;
	/** 留言 */
	private String leaveMessage;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public String getOrderMemo() {
		return orderMemo;
	}

	public void setOrderMemo(String orderMemo) {
		this.orderMemo = orderMemo;
	}

	public String getOrderGoodsUrl() {
		return orderGoodsUrl;
	}

	public void setOrderGoodsUrl(String orderGoodsUrl) {
		this.orderGoodsUrl = orderGoodsUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * Unit price as a double; amounts that cannot be exactly represented in binary, such as 0.1,
	 * carry rounding error into any sum built from it.
	 */
	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getTotalGoods() {
		return totalGoods;
	}

	public void setTotalGoods(int totalGoods) {
		this.totalGoods = totalGoods;
	}

	/**
	 * The id is a boxed Long and starts as null, so a caller that unboxes it before setSid has
	 * been called gets a NullPointerException.
	 */
	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	/**
	 * The total is stored exactly as given. Nothing here derives it from goodsPrice and totalGoods
	 * or checks that they match. For example, a price of 12.5 and a count of 3 give 37.5 only if
	 * the caller sets 37.5.
	 */
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}
}

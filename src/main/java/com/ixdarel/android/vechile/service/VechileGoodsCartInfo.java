/*
 * Describes one goods item in the cart as mutable fields with getters and setters and no logic.
 * price, amount and totalPrice are boxed, so any of them may be null when unset. Nothing here
 * keeps totalPrice equal to price times amount, so whoever fills the object must keep them
 * consistent. checked is a primitive and starts false.
 */
package com.ixdarel.android.vechile.service;

/**
 * 购物车中的一件商品，由 VechileGoodsCart 以 JSON 存在本地。checked 为购物车中的选中状态。
 */
public class VechileGoodsCartInfo {

	/** 商品id */
	private String id;
	/** 商品名称 */
	private String title;
	/** 商品说明 */
	private String memo;
	/** 单价 */
	private Double price;
	/** 单位 */
	private String unit;
	/** 商品图片 */
	private String imageUrl;
	/** 数量 */
	private Integer amount;
	/** 总价 */
	private Double totalPrice;
	/** 是否选中 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Integer getAmount() {
		return amount;
	}

	/**
	 * Does not recompute totalPrice; update that as well whenever the amount changes.
	 */
	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

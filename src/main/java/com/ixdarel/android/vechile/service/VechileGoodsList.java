/*
 * Describes one goods item offered for sale as mutable fields with plain getters and setters.
 * price and imageScale are boxed Doubles, so either can be null.
 */
package com.ixdarel.android.vechile.service;

/**
 * 汽车用品，服务器 api/supplies/get 的一项。imageScale 为图片宽高比，未设置时为空。
 */
public class VechileGoodsList {

	/** 商品id */
	private String id;
	/** 商品名称 */
	private String title;
	/** 商品说明 */
	private String memo;
	/** 单价 */
	private Double price;
	/** 商品图片 */
	private String imageUrl;
	/** 图片宽高比 */
	private Double imageScale;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * May return null; callers must check before using it as a width-to-height ratio.
	 */
	public Double getImageScale() {
		return imageScale;
	}

	public void setImageScale(Double imageScale) {
		this.imageScale = imageScale;
	}
}

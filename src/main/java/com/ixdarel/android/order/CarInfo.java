/*
 * Bean for the vehicle part of a car order row: picture url, model name and guide price.
 * guidePrice is a boxed Double, so a missing price stays null.
 */
package com.ixdarel.android.order;

/**
 * 订单列表中购车订单的车款部分。
 */
public class CarInfo {

	/** 车款图片 */
	private String image;
	/** 车款名称 */
	private String title;
	/** 厂商指导价(万) */
	private Double guidePrice;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getGuidePrice() {
		return guidePrice;
	}

	public void setGuidePrice(Double guidePrice) {
		this.guidePrice = guidePrice;
	}
}

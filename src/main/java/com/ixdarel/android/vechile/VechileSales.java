/*
 * Serializable sale car model shown in the home list and passed to the detail screen in an Intent.
 */
package com.ixdarel.android.vechile;

import java.io.Serializable;

/**
 * 首页促销车款，服务器 sales/car/get.do 的一项。可作为 Intent 的 "vechileSales" 传递。
 */
public class VechileSales implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 5678508255667588758L;

	/** 车款id */
	private int id;
	/** 车款名称 */
	private String title;
	/** 厂商指导价(万) */
	private double guidePrice;
	/** 车款图片 */
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The guide price is a primitive double in 万, so a missing value reads as 0.0; the home list
	 * prints 0.0 as "0.00万".
	 */
	public double getGuidePrice() {
		return guidePrice;
	}

	public void setGuidePrice(double guidePrice) {
		this.guidePrice = guidePrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

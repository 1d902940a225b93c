/*
 * One promoted car series from the home page data, pairing a series id with the promotion it
 * belongs to.
 */
package com.ixdarel.android.vechile;

/**
 * 首页促销车，服务器 app/index.do 中 cuxiaoche.carsets 的一项。
 */
public class VechileCuXiaoChe {

	/** 车系id */
	private int carset_id;
	/** 活动id */
	private int huodong_id;
	/** 车系名称 */
	private String title;
	/** 图片 */
	private String image;

	/**
	 * carset_id and huodong_id are separate ints; both are needed to identify a series within a
	 * given promotion.
	 */
	public int getCarset_id() {
		return carset_id;
	}

	public void setCarset_id(int carset_id) {
		this.carset_id = carset_id;
	}

	public int getHuodong_id() {
		return huodong_id;
	}

	public void setHuodong_id(int huodong_id) {
		this.huodong_id = huodong_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

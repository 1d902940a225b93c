/*
 * One promoted car model from the promotion series response, with display prices kept as server
 * strings and a countdown to the end of the promotion.
 */
package com.ixdarel.android.vechile;

/**
 * 促销车款，服务器 sales/carset/get.do 中 cars 的一项。
 */
public class VechileCuXiaoCheStyle {

	/** 车款id */
	private int car_id;
	/** 车款名称 */
	private String title;
	/** 颜色 */
	private String colors;
	/** 指导价 */
	private String guide_price;
	/** 促销价 */
	private String cuxiaojia;
	/** 节省金额 */
	private String save_money;
	/** 距促销结束的秒数 */
	private long end_seconds;
	/** 说明1 */
	private String comment1;
	/** 说明2 */
	private String comment2;

	public int getCar_id() {
		return car_id;
	}

	public void setCar_id(int car_id) {
		this.car_id = car_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColors() {
		return colors;
	}

	public void setColors(String colors) {
		this.colors = colors;
	}

	/**
	 * The guide price, promotion price and savings are Strings. They are shown as received, and
	 * save_money is not computed from the other two.
	 */
	public String getGuide_price() {
		return guide_price;
	}

	public void setGuide_price(String guide_price) {
		this.guide_price = guide_price;
	}

	public String getCuxiaojia() {
		return cuxiaojia;
	}

	public void setCuxiaojia(String cuxiaojia) {
		this.cuxiaojia = cuxiaojia;
	}

	public String getSave_money() {
		return save_money;
	}

	public void setSave_money(String save_money) {
		this.save_money = save_money;
	}

	/**
	 * This is a relative count of seconds at fetch time, not an absolute end time. For example,
	 * 3,725 means 1 h 2 min 5 s remain, and the value goes stale as time passes unless the caller
	 * counts down from when it arrived.
	 */
	public long getEnd_seconds() {
		return end_seconds;
	}

	public void setEnd_seconds(long end_seconds) {
		this.end_seconds = end_seconds;
	}

	/**
	 * comment1 and comment2 are two free-text lines stored without any format.
	 */
	public String getComment1() {
		return comment1;
	}

	public void setComment1(String comment1) {
		this.comment1 = comment1;
	}

	public String getComment2() {
		return comment2;
	}

	public void setComment2(String comment2) {
		this.comment2 = comment2;
	}
}

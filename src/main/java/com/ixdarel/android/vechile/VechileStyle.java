/*
 * Serializable car model from the model lists. The public isFirst field is set by the list to mark
 * where each model year group starts.
 */
package com.ixdarel.android.vechile;

import java.io.Serializable;

/**
 * 车款，服务器 car/getall.do、car/groupall.do 的一项。
 * isFirst 由车款列表直接读写，标记一个年款分组的第一项。可作为 Intent 的 "vechileStyle" 传递。
 */
public class VechileStyle implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances passed in an Intent readable while the fields are
	 * compatible.
	 */
	private static final long serialVersionUID = -638235815414024009L;

	/** 是否为该年款的第一项 */
	public boolean isFirst;
	/** 车款id */
	private int id;
	/** 车款名称 */
	private String title;
	/** 年款 */
	private String year;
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
	 * The year is a String, so grouping by year compares text; "2016" and "2016款" would form
	 * different groups.
	 */
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Same unit as VechileSales: 万, so 15.98 means 159,800.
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

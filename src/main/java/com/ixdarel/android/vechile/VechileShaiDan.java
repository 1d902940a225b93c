/*
 * One user order showcase from the showcase list: id, image, title and a bottom caption line,
 * stored as given.
 */
package com.ixdarel.android.vechile;

/**
 * 用户晒单，服务器 user/showorders.do 中 orders 的一项。
 */
public class VechileShaiDan {

	/** 晒单id */
	private int id;
	/** 图片 */
	private String image;
	/** 标题 */
	private String title;
	/** 底部说明 */
	private String bottom;

	/**
	 * The id is a primitive int, so an entry mapped without an id reads as 0.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getBottom() {
		return bottom;
	}

	public void setBottom(String bottom) {
		this.bottom = bottom;
	}
}

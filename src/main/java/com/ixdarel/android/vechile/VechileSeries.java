/*
 * Serializable car series used in series lists and passed between screens. A root entry is a group
 * heading row, not a selectable series.
 */
package com.ixdarel.android.vechile;

import java.io.Serializable;

/**
 * 汽车车系，服务器 carset/getall.do 的一项；root 为分组标题行。
 * 可作为 Intent 的 "vechileSeries" 传递。
 */
public class VechileSeries implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances passed through an Intent readable while the fields
	 * are compatible.
	 */
	private static final long serialVersionUID = -1750133449340101384L;

	/** 车系id */
	private int id;
	/** 车系名称 */
	private String title;
	/** 价格区间(万) */
	private String price;
	/** 车系图片 */
	private String photo;
	/** 是否为分组标题行 */
	private boolean root;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * root defaults to false, so only rows explicitly marked by the list become group headings.
	 */
	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}
}

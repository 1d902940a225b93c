/*
 * Serializable brand bean filled from the brand lists. The grouping fields are set afterwards by
 * the list when it sorts brands by initial, and the object can travel inside an Intent.
 */
package com.ixdarel.android.vechile;

import java.io.Serializable;

/**
 * 汽车品牌，服务器 brand/getall.do 与 hot/brand/get.do 的一项。
 * first 与 firstLetter 由品牌列表按首字母分组时设置。可作为 Intent 的 "vechileBrand" 传递。
 */
public class VechileBrand implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -3337253735015647404L;

	/** 品牌id */
	private int id;
	/** 品牌名称 */
	private String title;
	/** 品牌图标 */
	private String logo;
	/** 首字母 */
	private String firstLetter;
	/** 是否为该首字母下的第一项 */
	private boolean first;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/**
	 * Only the first brand under each initial should have this flag set, so the list can draw one
	 * letter header per group; it defaults to false.
	 */
	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
}

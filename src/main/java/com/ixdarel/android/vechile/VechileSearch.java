/*
 * One car series returned by a name search, holding its id, name, price range text and photo.
 */
package com.ixdarel.android.vechile;

/**
 * 按名称搜索到的车系，服务器 carset/find.do 的一项。
 */
public class VechileSearch {

	/** 车系id */
	private int id;
	/** 车系名称 */
	private String title;
	/** 价格区间(万) */
	private String price;
	/** 车系图片 */
	private String photo;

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
	 * The price range is display text, not numeric bounds, so it cannot be compared without
	 * parsing.
	 */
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
}

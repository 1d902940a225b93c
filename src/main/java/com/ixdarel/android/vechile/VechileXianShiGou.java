/*
 * One brand in the home page limited time offer, pairing a brand id with its promotion id plus
 * display text, image and icon.
 */
package com.ixdarel.android.vechile;

/**
 * 限时购品牌，服务器 app/index.do 中 xianshigou.brands 的一项。
 */
public class VechileXianShiGou {

	/** 品牌id */
	private int id;
	/** 活动id */
	private int huodong_id;
	/** 名称 */
	private String title;
	/** 优惠说明 */
	private String youhui;
	/** 图片 */
	private String image;
	/** 图标 */
	private String icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The promotion id is kept apart from the brand id; a brand is identified within a given
	 * promotion only by the pair.
	 */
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

	/**
	 * The discount text is shown as received, not computed.
	 */
	public String getYouhui() {
		return youhui;
	}

	public void setYouhui(String youhui) {
		this.youhui = youhui;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * icon and image are separate fields, so a view that wants the small badge must read icon, not
	 * image.
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}

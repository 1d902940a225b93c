package com.ixdarel.android.vechile;

import java.io.Serializable;

/**
 * Serializable so it can travel as the "vechileFavor" Intent extra. The fixed serialVersionUID
 * keeps the serialized form stable across field changes.
 */
public class VechileCollection implements Serializable{
	
	
	private static final long serialVersionUID = -4405700140409148808L;
	/**title：车型名称*/
	String title;
	
	/**title：车型名称*/
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**guidePrice:车型价格*/
	String guidePrice;

	/**guidePrice:车型价格*/
	public String getGuidePrice() {
		return guidePrice;
	}

	public void setGuidePrice(String guidePrice) {
		this.guidePrice = guidePrice;
	}

	/**车型图片*/
	String carTypeImag="";

	/**
	 * 获取车型图片
	 * @return 车型图片
	 */
	public String getCarTypeImag() {
		return carTypeImag;
	}
	
	/**
	 * 设置车型图片
	 * @param carTypeImag 车型图片
	 */
	public void setCarTypeImag(String carTypeImag) {
		this.carTypeImag = carTypeImag;
	}

	/**车型id*/
	Integer f_vid;
	/**
	 * 获取车型id
	 * @return 车型id
	 */
	public Integer getF_vid() {
		return f_vid;
	}

	/**
	 * 设置车型id
	 * @param f_vid 车型id
	 */
	public void setF_vid(Integer f_vid) {
		this.f_vid = f_vid;
	}

	/**用户id*/
	String f_mid;
	
	/**
	 * 获取用户id
	 * @return 用户id
	 */
	public String getF_mid() {
		return f_mid;
	}
	
	/**
	 * 设置用户id
	 * @param f_mid 用户id
	 */
	public void setF_mid(String f_mid) {
		this.f_mid = f_mid;
	}

	/**f_collecttime：收藏时间*/
	Integer f_collecttime;
	
	/**
	 * 获取收藏时间
	 * @return 收藏时间
	 */
	public Integer getF_collecttime() {
		return f_collecttime;
	}

	/**
	 * 设置收藏时间
	 * @param f_collecttime 收藏时间
	 */
	public void setF_collecttime(Integer f_collecttime) {
		this.f_collecttime = f_collecttime;
	}
	

	/**f_clid：收藏id*/
	Long f_clid;
	
	/**
	 * 获取收藏id
	 * @return 收藏id
	 */
	public Long getF_clid() {
		return f_clid;
	}

	/**
	 * 设置收藏id
	 * @param f_clid 收藏id
	 */
	public void setF_clid(Long f_clid) {
		this.f_clid = f_clid;
	}

	String f_stid;

	/**
	 * 获取f_stid
	 * @return f_stid
	 */
	public String getF_stid() {
		return f_stid;
	}

	/**
	 * 设置f_stid
	 * @param f_stid f_stid
	 */
	public void setF_stid(String f_stid) {
		this.f_stid = f_stid;
	}
}

/*
 * Bean for one car purchase order. The f_-prefixed fields mirror the server's order record, and
 * the three plain fields hold display data taken from the outer level of the order details. Every
 * member is a plain getter or setter with no validation or derived values.
 */
package com.ixdarel.android.order;

/**
 * 购车订单。f_ 字段对应服务器 carorder 的字段；title、guidePrice、image 取自订单详情的外层。
 */
public class OrderInfo {

	/** 订单id */
	private int f_ofid;
	/** 订单状态 */
	private int f_status;
	/** 底价 */
	private String f_bottomprice;
	/** 用户id */
	private String f_mid;
	/** 系统id */
	private String f_stid;
	/** 订单类型 */
	private int f_type;
	/** 活动id */
	private int f_acid;
	/** 车款id */
	private int f_cartypeid;
	/** 车款名称 */
	private String f_cartype;
	/** 车辆颜色 */
	private String f_color;
	/** 上牌地点 */
	private String f_licenceaddress;
	/** 购车时间 */
	private String f_expecttime;
	/** 备注 */
	private String f_desc;
	/** 联系人 */
	private String f_name;
	/** 联系电话 */
	private String f_phone;
	/** 附加条件 */
	private String f_anothercondition;
	/** 创建时间(秒) */
	private long f_createtime;
	/** 车款名称 */
	private String title;
	/** 厂商指导价(万) */
	private Double guidePrice;
	/** 车款图片 */
	private String image;

	/**
	 * Java bean introspection turns getF_ofid into the property name f_ofid, because the second
	 * letter is not uppercase. Renaming these accessors would therefore change the property names
	 * that bean-based mappers see.
	 */
	public int getF_ofid() {
		return f_ofid;
	}

	public void setF_ofid(int f_ofid) {
		this.f_ofid = f_ofid;
	}

	public int getF_status() {
		return f_status;
	}

	public void setF_status(int f_status) {
		this.f_status = f_status;
	}

	/**
	 * The bottom price is kept as a String, not a number, so any arithmetic on it needs an
	 * explicit parse.
	 */
	public String getF_bottomprice() {
		return f_bottomprice;
	}

	public void setF_bottomprice(String f_bottomprice) {
		this.f_bottomprice = f_bottomprice;
	}

	/**
	 * Unlike the int uid in the other order beans, the user id here is a String and is never
	 * converted.
	 */
	public String getF_mid() {
		return f_mid;
	}

	public void setF_mid(String f_mid) {
		this.f_mid = f_mid;
	}

	public String getF_stid() {
		return f_stid;
	}

	public void setF_stid(String f_stid) {
		this.f_stid = f_stid;
	}

	/**
	 * f_type and f_status are raw ints. No named constants are declared for them here, so their
	 * meanings are set outside this class.
	 */
	public int getF_type() {
		return f_type;
	}

	public void setF_type(int f_type) {
		this.f_type = f_type;
	}

	public int getF_acid() {
		return f_acid;
	}

	public void setF_acid(int f_acid) {
		this.f_acid = f_acid;
	}

	public int getF_cartypeid() {
		return f_cartypeid;
	}

	public void setF_cartypeid(int f_cartypeid) {
		this.f_cartypeid = f_cartypeid;
	}

	public String getF_cartype() {
		return f_cartype;
	}

	public void setF_cartype(String f_cartype) {
		this.f_cartype = f_cartype;
	}

	public String getF_color() {
		return f_color;
	}

	public void setF_color(String f_color) {
		this.f_color = f_color;
	}

	public String getF_licenceaddress() {
		return f_licenceaddress;
	}

	public void setF_licenceaddress(String f_licenceaddress) {
		this.f_licenceaddress = f_licenceaddress;
	}

	public String getF_expecttime() {
		return f_expecttime;
	}

	public void setF_expecttime(String f_expecttime) {
		this.f_expecttime = f_expecttime;
	}

	public String getF_desc() {
		return f_desc;
	}

	public void setF_desc(String f_desc) {
		this.f_desc = f_desc;
	}

	public String getF_name() {
		return f_name;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public String getF_phone() {
		return f_phone;
	}

	public void setF_phone(String f_phone) {
		this.f_phone = f_phone;
	}

	public String getF_anothercondition() {
		return f_anothercondition;
	}

	public void setF_anothercondition(String f_anothercondition) {
		this.f_anothercondition = f_anothercondition;
	}

	/**
	 * The creation time is in seconds. java.util.Date and System.currentTimeMillis use
	 * milliseconds, so it must be multiplied by 1000 first; for example, 1,500,000,000 s becomes
	 * 1,500,000,000,000 ms.
	 */
	public long getF_createtime() {
		return f_createtime;
	}

	public void setF_createtime(long f_createtime) {
		this.f_createtime = f_createtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The guide price is a boxed Double in units of 万 (ten thousand). It is null when it was never
	 * set, and 12.58 means 125,800.
	 */
	public Double getGuidePrice() {
		return guidePrice;
	}

	public void setGuidePrice(Double guidePrice) {
		this.guidePrice = guidePrice;
	}

	/**
	 * title, guidePrice and image are not part of the f_ server fields, so filling them is a
	 * separate step from mapping the order record.
	 */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

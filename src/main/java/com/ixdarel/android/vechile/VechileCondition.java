/*
 * Holds the car filter the user picked. Each criterion keeps both its display text and the id that
 * is sent.
 */
package com.ixdarel.android.vechile;

/**
 * 选车筛选条件。priceId、gradeId 为空时不作为条件发送。
 */
public class VechileCondition {

	/** 价格区间文字 */
	private String price;
	/** 价格区间序号 */
	private Integer priceId;
	/** 级别文字 */
	private String grade;
	/** 级别id */
	private Integer gradeId;
	/** 来源 */
	private String source;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The ids are boxed Integers, so null can mean "not chosen". priceId is a position in the
	 * price range list, while gradeId is an id.
	 */
	public Integer getPriceId() {
		return priceId;
	}

	public void setPriceId(Integer priceId) {
		this.priceId = priceId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public Integer getGradeId() {
		return gradeId;
	}

	public void setGradeId(Integer gradeId) {
		this.gradeId = gradeId;
	}

	/**
	 * source is stored as given and nothing here interprets it.
	 */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}

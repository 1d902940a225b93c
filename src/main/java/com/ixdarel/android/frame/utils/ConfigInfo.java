/*
 * Plain bean that holds the deposit and the share discount, filled through its setters.
 */
package com.ixdarel.android.frame.utils;

/**
 * 服务器下发的购车配置.
 */
public class ConfigInfo {

	/** 订金(元) */
	private int earnest;
	/** 分享朋友圈的减价(元) */
	private double firstDerate;

	public int getEarnest() {
		return earnest;
	}

	public void setEarnest(int earnest) {
		this.earnest = earnest;
	}

	public double getFirstDerate() {
		return firstDerate;
	}

	public void setFirstDerate(double firstDerate) {
		this.firstDerate = firstDerate;
	}
}

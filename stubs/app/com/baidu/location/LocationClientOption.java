/*
 * Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption): keeps
 * what the app sets; LocationClient reads the scan span.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	/** 定位间隔, 毫秒; 0 只定位一次 */
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}

/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): one position with its
 * accuracy radius, as LocationClient (the stand-in) hands it to the listeners.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;

	public BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 定位精度半径, 米 */
	public float getRadius() {
		return radius;
	}
}

/*
 * Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap), standing in for the map
 * renderer: it draws nothing and keeps what it is given (my-location switch, data, configuration,
 * the centre of the last map change) so that it can be read back.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MyLocationConfiguration locationConfiguration;
	private MapStatus mapStatus;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = new MapStatus(update.target);
	}

	/** 最近一次移动后的地图状态, 未移动时为null */
	public MapStatus getMapStatus() {
		return mapStatus;
	}
}

/*
 * Stand-in for the Baidu map SDK's map change (com.baidu.mapapi.map.MapStatusUpdate): a new centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}

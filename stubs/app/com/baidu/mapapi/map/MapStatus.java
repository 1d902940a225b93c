/*
 * Stand-in for the Baidu map SDK's map state (com.baidu.mapapi.map.MapStatus): the centre that the
 * last MapStatusUpdate moved the map to.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}

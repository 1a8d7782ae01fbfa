/* Stand-in for the Baidu map SDK's MapStatusUpdateFactory (not served by Maven Central): makes
 * map state changes. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	/** Moves the map's centre to the given point. */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng);
	}
}

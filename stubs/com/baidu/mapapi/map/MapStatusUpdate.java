/* Stand-in for the Baidu map SDK's MapStatusUpdate (not served by Maven Central): a change of the
 * map's state, here the point to move the map's centre to. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}

/* Stand-in for the Baidu map SDK's BaiduMap (not served by Maven Central; the map engine is not
 * rebuilt): the state of one MapView, its centre and its location layer (on or off, the user's
 * position, how it is shown). Every change redraws the view. Note the SDK's spelling
 * setMyLocationConfigeration. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	private final MapView view;
	// the SDK's map opens on Beijing
	private LatLng center = new LatLng(39.915, 116.404);
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MyLocationConfiguration configuration = new MyLocationConfiguration(
			MyLocationConfiguration.LocationMode.NORMAL, true, null);

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.postInvalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		if (configuration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
			center = new LatLng(data.latitude, data.longitude);
		}
		view.postInvalidate();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.configuration = configuration;
		view.postInvalidate();
	}

	/** Moves the centre at once (the stand-in does not animate). */
	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.postInvalidate();
	}

	/** The point at the map's centre. */
	public LatLng getCenter() {
		return center;
	}
}

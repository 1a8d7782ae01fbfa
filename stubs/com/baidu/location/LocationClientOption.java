/* Stand-in for the Baidu location SDK's LocationClientOption (not served by Maven Central): how
 * a LocationClient locates. A scan span under 1000 ms means one fix per start, as in the SDK. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** GPS and network together */
		Hight_Accuracy
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;
	private boolean needAddress;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public LocationMode getLocationMode() {
		return locationMode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	/** The coordinate system asked for; the stand-in hands out the device's own coordinates. */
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

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}
}

/*
 * Plain stand-in for the AMap location SDK's AMapLocationClientOption (the vendor SDK needs a key
 * and the vendor's servers and cannot be had here): how AMapLocationClient locates, i.e. once or
 * every interval milliseconds. The mode and the Wi-Fi scan switch are kept but change nothing: the
 * stand-in always asks the GPS provider first, then the network provider.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private long interval = 2000;
	private boolean onceLocation = false;
	private boolean wifiActiveScan = true;
	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public void setWifiActiveScan(boolean wifiActiveScan) {
		this.wifiActiveScan = wifiActiveScan;
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
		return this;
	}

	long getInterval() {
		return interval;
	}

	boolean isOnceLocation() {
		return onceLocation;
	}
}

/*
 * Plain stand-in for the AMap location SDK's AMapLocationListener (the vendor SDK needs a key and
 * the vendor's servers and cannot be had here): receives AMapLocationClient's results on the main
 * thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}

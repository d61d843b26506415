/*
 * Plain stand-in for the AMap map SDK's LatLng (the vendor SDK ships only Android native libraries
 * and cannot be had here): an immutable geographic point, latitude first.
 */
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

/*
 * Plain stand-in for the AMap map SDK's MyLocationStyle (the vendor SDK cannot be had here): how the
 * my-location layer is drawn (icon, accuracy circle's border and fill), kept by AMap.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

	private BitmapDescriptor myLocationIcon;
	private int strokeColor;
	private int radiusFillColor;
	private float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		this.radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}
}

/*
 * Plain stand-in for the AMap map SDK's PolygonOptions (the vendor SDK cannot be had here): the
 * corner points and colours of a polygon, given to AMap.addPolygon.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private float strokeWidth;
	private int fillColor;

	public PolygonOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}
}

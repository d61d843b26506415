/*
 * Plain stand-in for the AMap map SDK's MarkerOptions (the vendor SDK cannot be had here): what a
 * marker is made from, given to AMap.addMarker.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

	LatLng position;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}

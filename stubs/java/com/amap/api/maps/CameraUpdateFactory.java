/*
 * Plain stand-in for the AMap map SDK's CameraUpdateFactory (the vendor SDK cannot be had here):
 * makes the camera moves the app asks for.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Moves the camera to exactly this position. */
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position.target, position.zoom, position.tilt, position.bearing);
	}

	/** Centres on latLng at this zoom, keeping tilt and bearing. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom, null, null);
	}
}

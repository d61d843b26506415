/*
 * Plain stand-in for the AMap map SDK's CameraUpdate (the vendor SDK cannot be had here): a camera
 * move made by CameraUpdateFactory and applied by AMap.moveCamera / animateCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	/** null keeps the current camera's tilt and bearing */
	private final Float tilt;
	private final Float bearing;

	CameraUpdate(LatLng target, float zoom, Float tilt, Float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	CameraPosition applyTo(CameraPosition current) {
		float newTilt = tilt != null ? tilt : (current != null ? current.tilt : 0);
		float newBearing = bearing != null ? bearing : (current != null ? current.bearing : 0);
		return new CameraPosition(target, zoom, newTilt, newBearing);
	}
}

/*
 * Plain stand-in for the AMap map SDK's UiSettings (the vendor SDK cannot be had here): the map's
 * control and gesture switches, kept as given.
 */
package com.amap.api.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled;
	private boolean compassEnabled;
	private boolean tiltGesturesEnabled = true;
	private boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		this.compassEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		this.tiltGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		this.rotateGesturesEnabled = enabled;
	}
}

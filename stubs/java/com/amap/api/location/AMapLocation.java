/*
 * Plain stand-in for the AMap location SDK's AMapLocation (the vendor SDK needs a key and the
 * vendor's servers and cannot be had here): the device's own android.location.Location, with an
 * error code (0 for a fix, 12 when the device gave none) and an address, which is always empty
 * because the stand-in does no reverse geocoding.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	/** The vendor's code for "no location: permission missing or no provider has a fix". */
	static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

	private final int errorCode;

	/** A fix taken from the device's location. */
	public AMapLocation(Location location) {
		super(location);
		this.errorCode = 0;
	}

	/** A failed attempt: no coordinates, only the error code. */
	AMapLocation(String provider, int errorCode) {
		super(provider);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getAddress() {
		return "";
	}
}

/*
 * Plain stand-in for the AMap location SDK's AMapLocationClient (the vendor SDK needs a key and the
 * vendor's servers and cannot be had here). It locates from the device's own
 * android.location.LocationManager: on startLocation() it reads the GPS provider's last known
 * location, else the network provider's, and hands an AMapLocation to the listener on the main
 * looper (error code 0 with a fix, 12 when the device has none or location permission is missing).
 * It does this once with setOnceLocation(true), otherwise again every setInterval() milliseconds
 * until stopLocation().
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	private final Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			AMapLocation location = locate();
			if (listener != null) {
				listener.onLocationChanged(location);
			}
			if (!option.isOnceLocation()) {
				mainHandler.postDelayed(this, option.getInterval());
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	/** Starts (or restarts) locating; the first result is posted at once. */
	public void startLocation() {
		mainHandler.removeCallbacks(locateTask);
		mainHandler.post(locateTask);
	}

	public void stopLocation() {
		mainHandler.removeCallbacks(locateTask);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		Location fix = lastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = lastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return new AMapLocation("", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
		}
		return new AMapLocation(fix);
	}

	private Location lastKnownLocation(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			// The app lacks the location permission: no fix from this provider.
			return null;
		}
	}
}

/*
 * Looks up the best enabled Android location provider that fits a fine-accuracy, low-power
 * profile, prints that provider's last known fix, then registers a listener for updates from it.
 * The context given to the constructor supplies the LocationManager on each call. The single
 * listener field lets a repeated getLocation call drop the earlier registration before adding a
 * new one, and the listener itself only prints what it receives.
 */
package com.bellabex.carwaitor.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * a tool class to get Location info.
 * 需要权限：android.permission.ACCESS_FINE_LOCATION和android.permission.ACCESS_COARSE_LOCATION
 */
public class GetLocation {

	private Context context;

	/**
	 * Kept across calls so the next getLocation can unregister it; it stays null until the first
	 * call that finds a provider.
	 */
	private LocationListener listener;

	public GetLocation(Context context) {
		this.context = context;
	}

	public void getLocation() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

		String provider = locationManager.getBestProvider(criteria, true); // 获取最佳定位提供者
		// With every provider disabled there is none to ask.
		if (provider == null) {
			return;
		}

		Location location = locationManager.getLastKnownLocation(provider); // 获取最近一次已知位置
		System.out.println("gps location:"+location);
		
		// A repeated call replaces the earlier listener, so only one stays registered.
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
		listener = new LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				System.out.println("onStatusChanged...");
				
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				System.out.println("onProviderEnabled...");
				
			}
			
			@Override
			public void onProviderDisabled(String provider) {
				System.out.println("onProviderDisabled...");
				
			}
			
			@Override
			public void onLocationChanged(Location location) {
				System.out.println("onLocationChanged->"+location);
				
			}
		};
		// Asks for updates no more often than every 10000 ms, and only after at least 50 metres of
		// movement.
		locationManager.requestLocationUpdates(provider, 10000, 50, listener);
	}

}

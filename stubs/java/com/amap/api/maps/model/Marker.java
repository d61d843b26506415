/*
 * Plain stand-in for the AMap map SDK's Marker (the vendor SDK cannot be had here): a point the map
 * holds, with its snippet, an attached object and an info window. The map that made it shows the
 * info window (see AMap.showInfoWindow).
 */
package com.amap.api.maps.model;

public final class Marker {

	/**
	 * Shows and hides a marker's info window; implemented by the map that made the marker.
	 */
	public interface InfoWindowHost {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);
	}

	private final InfoWindowHost host;
	private final LatLng position;
	private final String snippet;
	private Object object;

	public Marker(InfoWindowHost host, MarkerOptions options) {
		this.host = host;
		this.position = options.position;
		this.snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}
}

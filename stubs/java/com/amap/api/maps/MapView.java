/*
 * Plain stand-in for the AMap map SDK's MapView (the vendor's renderer ships only Android native
 * libraries and cannot be had here): an empty FrameLayout, inflated from XML, that takes the
 * activity's lifecycle calls and hands out one AMap. It draws no map; the only thing it shows is a
 * marker's info window, which AMap adds to it as a child.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private AMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Nothing to restore: the stand-in has no map state of its own outside AMap.
	}

	public void onResume() {
		getMap().onResume();
	}

	/**
	 * No-op; the real MapView pauses drawing here.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		getMap().onDestroy();
	}

	/**
	 * No-op; the real MapView saves the map state here.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}
}

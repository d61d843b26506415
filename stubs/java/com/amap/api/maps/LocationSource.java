/*
 * Plain stand-in for the AMap map SDK's LocationSource (the vendor SDK cannot be had here): the
 * source of the my-location layer's positions. AMap activates it with a listener once the layer is
 * enabled and deactivates it when the layer is disabled or the map destroyed.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}

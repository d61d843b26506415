/*
 * Plain stand-in for the AMap map SDK's BitmapDescriptor (the vendor SDK cannot be had here): holds
 * the bitmap of an icon made by BitmapDescriptorFactory.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

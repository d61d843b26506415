/*
 * Plain stand-in for the AMap map SDK's BitmapDescriptorFactory (the vendor SDK cannot be had here):
 * decodes an icon from a bitmap resource of the running application with BitmapFactory.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/**
	 * @param resourceId a bitmap drawable (png/jpg) of the application
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(application().getResources(), resourceId));
	}

	/**
	 * Like the vendor SDK, the factory takes no Context, so it uses the running application.
	 */
	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
					.invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no running application", e);
		}
	}
}

/*
 * Receives resolved positions and sends them over the XMPP manager, keeping the latest position
 * and coordinates for the getters to return. The first fix is stored without being sent, and every
 * later one is sent, so with three fixes the second and third go out.
 */
package com.bellabex.carwaitor.map;

import com.amap.api.maps.model.LatLng;
import com.bellabex.carwaitor.model.PositionEntity;

import org.elderen.client.XmppManager;
import org.apache.log4j.Logger;

/**
 * 此对象负责处理GPS位置上传
 */
public class LocationGetListener implements OnLocationGetListener {

	private XmppManager xmppManager;

	private LatLng currentLatLng;

	private static Logger logger = Logger
			.getLogger(LocationGetListener.class);

	private PositionEntity currentPosition;

	public LocationGetListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void onLocationGet(PositionEntity locationEntity) {

		if (locationEntity != null) {
			LatLng latLng = new LatLng(locationEntity.latitue,
					locationEntity.longitude);
			currentPosition = locationEntity;
			// 第一次定位只记录位置，之后的每次定位都上传
			if (currentLatLng != null) {
				xmppManager.sendLocation(currentPosition);
			}
			currentLatLng = latLng;
		}
	}

	public PositionEntity getCurrentPosition() {
		return currentPosition;
	}

	public LatLng getCurrentLatLng() {
		return currentLatLng;
	}

	/**
	 * Calls here are ignored; only onLocationGet stores and sends positions.
	 */
	@Override
	public void onRegecodeGet(PositionEntity locationEntity) {

	}
}

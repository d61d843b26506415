package com.bellabex.carwaitor.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.bellabex.carwaitor.model.PositionEntity;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 逆地理编码：经纬度转地址，结果通过OnLocationGetListener.onRegecodeGet返回
 */
public class RegeocodeTask {

	private static Logger logger = Logger.getLogger(RegeocodeTask.class);

	private Geocoder mGeocoder;

	private OnLocationGetListener mOnLocationGetListener;

	public RegeocodeTask(Context context) {
		mGeocoder = new Geocoder(context);
	}

	public void setOnLocationGetListener(
			OnLocationGetListener onGetLocationListener) {
		mOnLocationGetListener = onGetLocationListener;
	}

	/**
	 * Looks the address up on a thread of its own (Geocoder blocks) and reports it, with the city,
	 * to the listener. Nothing is reported when no address is found.
	 */
	public void search(final double latitude, final double longitude) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						PositionEntity entity = new PositionEntity(latitude, longitude,
								address.getAddressLine(0), address.getLocality());
						if (mOnLocationGetListener != null) {
							mOnLocationGetListener.onRegecodeGet(entity);
						}
					}
				} catch (IOException e) {
					logger.error("regeocode failed:" + e);
				}
			}
		}).start();
	}

}

/*
 * Parses a "latitude,longitude" string into an AMap LatLng.
 */
package com.bellabex.carwaitor.util;

import com.amap.api.maps.model.LatLng;

public class MapUtil {

	/**
	 * 将坐标字符串转换为高德地图识别格式
	 * @param coordinate 格式：纬度,经度
	 */
	public static LatLng convertStringToLngLat(String coordinate) {
		String[] strs = coordinate.split(",");
		if (strs.length > 1) {
			try {
				// The second field is longitude and the first is latitude. Unparsable numbers or
				// fewer than two fields return null, while a null string throws.
				double lng = Double.parseDouble(strs[1]);
				double lat = Double.parseDouble(strs[0]);
				return new LatLng(lat,lng);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}

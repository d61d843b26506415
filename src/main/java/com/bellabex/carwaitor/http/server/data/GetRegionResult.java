/*
 * Reads the block array of [lng, lat] pairs into an ordered list of LngLat points; for example,
 * [[120.1, 30.2]] gives one point with lng 120.1 and lat 30.2.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.server.data.AbsServerReturnData;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRegionResult extends AbsServerReturnData{
	public List<LngLat> regionPoints = new LinkedList<LngLat>();
	
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		JSONArray blockPointsJarray = jObj.optJSONArray("block");
		if(blockPointsJarray != null){
			for(int i = 0; i < blockPointsJarray.length(); i++){
				// An element that is not itself an array makes getJSONArray throw, and a missing
				// coordinate within a pair becomes NaN.
				JSONArray point = blockPointsJarray.getJSONArray(i);
				LngLat lngLat = new LngLat();
				lngLat.lng = point.optDouble(0);
				lngLat.lat = point.optDouble(1);
				regionPoints.add(lngLat);
			}
		}
	}
	
	public class LngLat{
		public double lng;
		public double lat;
	}
	
}

/*
 * Reads one boolean from the isIn key into isInRegion; a missing or non-boolean value gives false.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class IsInRegionResult extends AbsServerReturnData {
	public boolean isInRegion;

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		isInRegion = jObj.optBoolean("isIn");
	}
}

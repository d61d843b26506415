/*
 * Reads the single integer limit from a server reply; a missing or non-numeric limit leaves it 0.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionLimitResult extends AbsServerReturnData{
	public int limit;
	
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		limit = jObj.optInt("limit");
	}
}

/*
 * Accepts a reply that has no payload to read; its conversion step reads nothing.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutTransactionResult extends AbsServerReturnData{

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
	}

}

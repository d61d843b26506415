/*
 * Accepts a reply that carries only the ret and msg envelope.
 */
package com.bellabex.server.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResult extends AbsServerReturnData {

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
	}

}

/*
 * Reads a single numeric "id" from a successful reply's data object.
 */
package com.bellabex.server.data;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCommonResult extends AbsServerReturnData {
	
	public long id;

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		// Stays 0 when the key is absent or the reply failed.
		id = jObj.optLong("id");
	}


}

/*
 * Reads the "openkey" string from a successful reply's data object.
 */
package com.bellabex.server.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends AbsServerReturnData{
	
	public String openkey;

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		// Empty string when the key is missing.
		openkey = jObj.optString("openkey");
	}

	@Override
	public String toString() {
		// Prints only openkey, not the inherited ret and msg.
		return "LoginResult [openkey=" + openkey + "]";
	}

	

}

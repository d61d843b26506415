/*
 * Contract for objects that fill their fields from a parsed JSON object.
 */
package com.bellabex.server.data;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonParser {
	void convertData(JSONObject jObj) throws JSONException;

}

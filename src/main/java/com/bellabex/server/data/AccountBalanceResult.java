/*
 * Reads the account balance from the "balance" key of a successful reply's data object.
 */
package com.bellabex.server.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceResult extends AbsServerReturnData {
	public float balanceValue;

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		// optDouble yields NaN when "balance" is missing or not numeric.
		balanceValue = (float) jObj.optDouble("balance");
	}
	
	
}

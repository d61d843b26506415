/*
 * Posts a position to rest!calculateRest.do and parses the returned orders into a
 * TransactionListResult. The constructor keeps the coordinates as floats until the parameters are
 * built.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取超时订单 
 * 
 */
public class GetTimeoutTransactionsHttpAction extends AccountHttpAction {
	private float latitude;
	private float longitude;

	public GetTimeoutTransactionsHttpAction(float latitude, float longitude,
			Account account) {
		super("rest!calculateRest.do", account);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		TransactionListResult result = new TransactionListResult();
		result.convertData(jObj);
		return result;
	}

	@Override
	protected void setSubRequestParams() {
		// Longitude comes first; for example, latitude 31.25f and longitude 121.5f are sent as
		// "121.5,31.25".
		putParam("coordinate", longitude + "," + latitude);
	}

}

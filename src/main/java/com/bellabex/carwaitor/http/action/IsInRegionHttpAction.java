/*
 * Asks block!isInBlock.do whether a position lies inside the user's region, and parses the answer
 * into an IsInRegionResult. It builds on StrongCallbackHttpAction rather than the account-based
 * parent.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.IsInRegionResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.StrongCallbackHttpAction;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否在区域内
 * 
 * 
 */
public class IsInRegionHttpAction extends StrongCallbackHttpAction {
	private Account account;
	private double lnt;
	private double lat;

	public IsInRegionHttpAction(Account account, double lnt, double lat) {
		super("block!isInBlock.do");
		this.account = account;
		this.lnt = lnt;
		this.lat = lat;
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		IsInRegionResult isInRegionResult = new IsInRegionResult();
		isInRegionResult.convertData(jObj);
		return isInRegionResult;
	}

	/**
	 * It overrides setRequestParams directly, so the username must be added here. The coordinate
	 * is longitude then latitude, e.g. lnt 121.5 and lat 31.2 give "121.5,31.2".
	 */
	@Override
	protected void setRequestParams() {
		putParam("username", account.getUsername());
		putParam("coordinate", lnt + "," + lat);
	}

}

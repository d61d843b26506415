/*
 * Requests finance details for a given user name from StaffStat!financeDetail.do and parses the
 * reply into a FinanceDetailResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.FinanceDetailResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWaiterFinanceDetailAction extends AccountHttpAction {

	private String userName;

	public GetWaiterFinanceDetailAction(String username, Account account) {
		super("StaffStat!financeDetail.do", account);
		this.userName = username;
	}

	@Override
	protected void setSubRequestParams() {
		// The user name given to the constructor is sent, not the account's own user name.
		putParam("username", userName);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		FinanceDetailResult result = new FinanceDetailResult();
		result.convertData(jObj);
		return result;
	}

}

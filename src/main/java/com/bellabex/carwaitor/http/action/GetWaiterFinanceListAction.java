/*
 * Requests a finance list of a given type from StaffStat!financeList.do for the account's user and
 * parses the reply into a FinanceListResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.FinanceListResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWaiterFinanceListAction extends AccountHttpAction {

	private String type;
	private Account account;

	public GetWaiterFinanceListAction(String type, Account account) {
		super("StaffStat!financeList.do", account);
		this.type = type;
		this.account = account;
	}

	@Override
	protected void setSubRequestParams() {
		putParam("type", type);
		// The user name is read from the account when the parameters are built, not when the
		// action is constructed.
		putParam("username", account.getUsername());
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		FinanceListResult result = new FinanceListResult();
		result.convertData(jObj);
		return result;
	}

}

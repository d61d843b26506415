/*
 * Loads the staff member's current order list and replaces the account's list with it. Only the
 * username inherited from AccountHttpAction is sent.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDealingTransactionAccountHttpAction extends
		AccountHttpAction {

	public GetDealingTransactionAccountHttpAction(Account account) {
		super("transaction!getStaffTransactionList.do", account);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		TransactionListResult result = new TransactionListResult();
		result.convertData(jObj);
		
		// Replaces the list with the server's copy instead of merging it into the existing one.
		this.account.setTransactionList(result.list);

		return result;
	}

	@Override
	protected void setSubRequestParams() {
		
	}

}

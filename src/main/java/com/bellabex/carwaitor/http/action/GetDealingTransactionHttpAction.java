/*
 * Loads the staff order list for the account held in CarWaitorCache, without AccountHttpAction's
 * login check. A successful parse replaces the account's order list. If the account was marked
 * logged out, it is then marked logged in and the cache's logging-in flag is cleared.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.StrongCallbackHttpAction;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDealingTransactionHttpAction extends StrongCallbackHttpAction {

	/**
	 * Read from the cache when the instance is created; a later account change in the cache does
	 * not reach this action.
	 */
	private Account account = CarWaitorCache.getInstance().getAccount();
	
	public GetDealingTransactionHttpAction() {
		super("transaction!getStaffTransactionList.do");
		System.out.println("GetDealingTransactionHttpAction");
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		TransactionListResult result = new TransactionListResult();
		result.convertData(jObj);
		
		// The account's list is replaced before the login flags are checked.
		this.account.setTransactionList(result.list);

		// Only a logged-out account triggers this, so calling it again on a logged-in account
		// leaves the cache flag as it is.
		if(! account.isHasLogin()){
			account.setHasLogin(true);
			CarWaitorCache.getInstance().setLogining(false);
		}
		return result;
	}

	@Override
	protected void setRequestParams() {
		// Sent by hand because this class does not extend AccountHttpAction.
		putParam("username", this.account.getUsername());
	}

}

/*
 * Cancels an order on the server, sending the order id, a reason and a fixed user_type. After the
 * reply is parsed, it marks the same order cancelled in the local account.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelTransactionHttpAction extends AccountHttpAction {

	private long tId;
	private String reason;
	
	public CancelTransactionHttpAction(Account account, long tId, String reason) {
		super("transaction!cancelTransaction.do", account);
		this.tId = tId;
		this.reason= reason;
	}

	@Override
	protected void setSubRequestParams() {
		putParam("tid", "" + tId);
		putParam("reason", reason);
		// user_type is a fixed value that the caller cannot set.
		putParam("user_type", "1");
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult result = new CommonResult();
		result.convertData(jObj);
		
		// Runs after convertData returns without throwing, whatever status the parsed result
		// holds.
		account.cancelTransaction(tId);
		
		return result;
	}

}

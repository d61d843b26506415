/*
 * Marks an order as complete on the server, with an optional remark. Once the reply parses, it
 * marks the same order complete in the local account.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteTransactionHttpAction extends AccountHttpAction {

	private long tId;
	private String remark;
	
	public CompleteTransactionHttpAction(Account account, long tId,String remark) {
		super("transaction!completeTransaction.do", account);
		this.tId = tId;
		this.remark =remark;
	}

	@Override
	protected void setSubRequestParams() {
		putParam("tid", "" + tId);
		// A null or empty remark leaves the key out entirely instead of sending an empty value.
		if(remark != null && remark.length() >0)
			putParam("remark", remark);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult result = new CommonResult();
		result.convertData(jObj);
		// Runs after convertData returns, whatever status the parsed result holds.
		account.completeTransaction(tId);
		return result;
	}

	/**
	 * Lets callers that receive this action find out which order it completed.
	 */
	public long gettId() {
		return tId;
	}
	
	
}

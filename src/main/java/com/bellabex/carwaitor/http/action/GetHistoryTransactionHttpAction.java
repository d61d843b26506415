/*
 * Fetches a staff member's past orders from transaction!getStaffHistoryTransaction.do for a given
 * list id. The constructor stores the id, setSubRequestParams sends it, and handleData parses the
 * reply into a TransactionListResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取历史订单信息
 * 
 */
public class GetHistoryTransactionHttpAction extends AccountHttpAction {
	private long listId = -1;

	public GetHistoryTransactionHttpAction(long listId, Account account) {
		super("transaction!getStaffHistoryTransaction.do", account);
		this.listId = listId;
	}

	@Override
	protected void setSubRequestParams() {
		// The id is sent as text. The -1 default never reaches the server, because the constructor
		// always overwrites it.
		putParam("listId", "" + listId);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		TransactionListResult result = new TransactionListResult();
		result.convertData(jObj);
		return result;
	}

	public long getListId() {
		return listId;
	}

}

/*
 * Fetches one order by id from transaction!getTransactionInfo.do. handleData parses it into a
 * TransactionResult and then pushes the parsed order into the inherited account, so later readers
 * of the account see the refreshed order.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.TransactionResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单信息 @see transaction!getTransactionInfo.do
 * 
 */
public class GetTransactionInfoHttpAction extends AccountHttpAction {
	private long tId = -1;

	public GetTransactionInfoHttpAction(long tId, Account account) {
		super("transaction!getTransactionInfo.do", account);
		this.tId = tId;
	}

	@Override
	protected void setSubRequestParams() {
		putParam("tid", "" + tId);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		TransactionResult transactionResult = new TransactionResult();
		// convertData must run before the account update so that transactionResult.transaction is
		// already filled in.
		transactionResult.convertData(jObj);

		// 更新账号中的订单信息
		account.updateTransaction(transactionResult.transaction);
		return transactionResult;
	}

	public long gettId() {
		return tId;
	}

}

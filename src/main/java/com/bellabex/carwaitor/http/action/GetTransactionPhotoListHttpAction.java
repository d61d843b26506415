/*
 * Requests the photo list of one order from transaction!getTransactionPhotoList.do and parses the
 * reply into a TransactionPhotoResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.TransactionPhotoResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取订单对应图片
 */
public class GetTransactionPhotoListHttpAction extends AccountHttpAction {
	private long tId = -1;

	/**
	 * The Long argument is unboxed into the long field, so passing null throws a
	 * NullPointerException here.
	 */
	public GetTransactionPhotoListHttpAction(Long tId, Account account) {
		super("transaction!getTransactionPhotoList.do", account);
		this.tId = tId;
	}

	@Override
	protected void setSubRequestParams() {
		putParam("tid", "" + tId);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		TransactionPhotoResult result = new TransactionPhotoResult();
		result.convertData(jObj);
		return result;
	}

}

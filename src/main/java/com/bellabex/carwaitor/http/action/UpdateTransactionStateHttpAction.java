/*
 * Sends a new state for an order, with an optional remark, to
 * transaction!updateStaffTransaction.do and parses the reply into a CommonResult. getState lets
 * callbacks see which state was requested.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新订单状态
 * @see transaction!updateStaffTransaction.do
 * 
 */
public class UpdateTransactionStateHttpAction extends AccountHttpAction {
	private long tId;
	private int state;
	private String remark;

	public UpdateTransactionStateHttpAction(Account account, long tId,
			int state, String remark) {
		super("transaction!updateStaffTransaction.do", account);
		this.tId = tId;
		this.state = state;
		this.remark = remark;
	}

	@Override
	protected void setSubRequestParams() {
		putParam("tid", "" + tId);
		putParam("state", "" + state);
		// The remark is sent only when it is non-empty; both null and "" leave the key out
		// entirely.
		if (remark != null && remark.length() > 0) {
			putParam("remark", remark);
		}
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult result = new CommonResult();
		result.convertData(jObj);
		return result;
	}

	public int getState() {
		return state;
	}

}

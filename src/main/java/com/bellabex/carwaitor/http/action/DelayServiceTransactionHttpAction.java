/*
 * Asks the server to move an order's service time. It extends AbsHttpAction, so no login check is
 * done and no username is added.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.http.AbsHttpAction;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改订单的服务时间
 */
public class DelayServiceTransactionHttpAction extends AbsHttpAction {

	private long tid;
	private String appointmentTime;

	public DelayServiceTransactionHttpAction(long tid,String appointmentTime) {
		super("transaction!delayServiceTransaction.do");
		this.tid = tid;
		this.appointmentTime = appointmentTime;
	}

	@Override
	protected void setRequestParams() {
		// tid goes through the putParam overload that takes a number, not a string.
		putParam("tid", tid);
		putParam("appointmentTime", appointmentTime);

	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		// Returns null, so the reply body is never parsed into a result object.
		return null;
	}

}

/*
 * Posts a start-of-service notice for an order to transaction!sendStartServiceNotice.do with an
 * id, a user name and the order id. It does not depend on an Account.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.http.AbsHttpAction;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送开始服务的通知
 * 
 *
 */
public class SendServiceNoticeAction extends AbsHttpAction {
	private String id;
	private String username;
	private long tid;//订单ID

	public SendServiceNoticeAction(String id, String username ,long tid) {
		super("transaction!sendStartServiceNotice.do");
		this.id = id;
		this.username = username;
		this.tid = tid;
	}

	@Override
	protected void setRequestParams() {
		putParam("id", id);
		putParam("username", username);
		// tid is passed as a long, unlike the other actions, which turn ids into text first.
		putParam("tid",tid);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		// No result object is built from the reply, so success callbacks receive null.
		return null;
	}

}

/*
 * Fetches one announcement by id from announcement!getAnnouncementInfo.do and parses the reply
 * into a MessageDetailResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.MessageDetailResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailHttpAction extends AccountHttpAction {

	private long aid;

	public MessageDetailHttpAction(Account account,long aid) {
		super("announcement!getAnnouncementInfo.do", account);
		this.aid = aid;
	}

	@Override
	protected void setSubRequestParams() {
		// The announcement id is sent as text under the key aid.
		putParam("aid", "" + aid);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		MessageDetailResult result = new MessageDetailResult();
		result.convertData(jObj);
		return result;
	}
}

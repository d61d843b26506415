/*
 * Reports that a message has been read by sending its id as aid, and parses the reply as a
 * CommonResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认阅读消息	用户阅读消息后，进行确认阅读消息
 */
public class ConfirmReadMessageHttpAction extends AccountHttpAction{

	private long aid;
	public ConfirmReadMessageHttpAction(Account account, long aid) {
		super("announcement!readAnnouncement.do", account);
		this.aid = aid;
	}

	@Override
	protected void setSubRequestParams() {
		// The id is sent as a decimal string, for example 7 becomes "7".
		putParam("aid", ""+aid);
		
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult commonResult = new CommonResult();
		commonResult.convertData(jObj);
		return commonResult;
	}

}

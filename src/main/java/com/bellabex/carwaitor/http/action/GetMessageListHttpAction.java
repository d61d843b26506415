/*
 * Loads the announcement list after a given id. The constructor stores lastId through its setter,
 * setSubRequestParams sends it, and handleData parses the reply into a NoticeListResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.NoticeListResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息列表
 * 
 * @see announcement!getAnnouncementList.do
 */
public class GetMessageListHttpAction extends AccountHttpAction {
	private long lastId;

	public GetMessageListHttpAction(Account account, long lastId) {
		super("announcement!getAnnouncementList.do", account);
		setLastId(lastId);
	}

	@Override
	protected void setSubRequestParams() {
		// lastId is sent under the key listId, the same key the history request uses; for example,
		// lastId 120 goes out as listId=120.
		putParam("listId", "" + lastId);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		NoticeListResult result = new NoticeListResult();
		result.convertData(jObj);
		return result;
	}

	public long getLastId() {
		return lastId;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

}

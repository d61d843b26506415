/*
 * Converts announcementList into NoticeMessage summaries that hold the id, title, send time and
 * read flag, without content.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.carwaitor.message.NoticeMessage;
import com.bellabex.server.data.AbsServerReturnData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListResult extends AbsServerReturnData{
	public List<NoticeMessage> result = new ArrayList<NoticeMessage>();
	
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		JSONArray ja = jObj.optJSONArray("announcementList");
		// With no announcementList the result stays empty.
		if(ja == null)
			return;
		for (int i = 0; i < ja.length(); i ++){
			JSONObject jo = ja.optJSONObject(i);
			String title = jo.optString("title");
			// Any nonzero state marks the message as read.
			int readState = jo.optInt("state");
			long id = jo.optLong("id");
			String sendTime = jo.optString("send_time");
			// Entries with an id of 0 or below are skipped, including those with no id, because
			// optLong then returns 0.
			if (id > 0) {
				NoticeMessage noticeMessage = new NoticeMessage();
				noticeMessage.setId(id);
				noticeMessage.setHasRead(readState != 0);
				noticeMessage.setTitle(title);
				noticeMessage.setSendTime(sendTime);
				result.add(noticeMessage);
			}
		}
	}
}

/*
 * Builds one NoticeMessage, content included, from the announceInfo object and stores it both in
 * noticeMessage and as the only element of list. Without announceInfo, noticeMessage stays null
 * and list stays empty.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.carwaitor.message.NoticeMessage;
import com.bellabex.server.data.AbsServerReturnData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailResult extends AbsServerReturnData {
	
	public List<NoticeMessage> list = new ArrayList<NoticeMessage>();
	
	public NoticeMessage noticeMessage;
	
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		JSONObject announceInfoJo = jObj.optJSONObject("announceInfo");
		if(announceInfoJo != null){
			noticeMessage = new NoticeMessage();
			int state = announceInfoJo.optInt("state");
			String content = announceInfoJo.optString("content");
			long id = announceInfoJo.optLong("id");
			String title = announceInfoJo.optString("title");
			String sendTime = announceInfoJo.optString("send_time");
			// Any nonzero state counts as read; a missing state gives 0, which means unread.
			noticeMessage.setHasRead(state != 0);
			noticeMessage.setContent(content);
			noticeMessage.setId(id);
			noticeMessage.setTitle(title);
			noticeMessage.setSendTime(sendTime);
			list.add(noticeMessage);
		}
	}
}

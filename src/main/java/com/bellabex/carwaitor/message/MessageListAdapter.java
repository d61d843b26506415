/*
 * Backs the notice list with an in-memory list of NoticeMessage rows, each showing the title, send
 * date, send time and a read or unread label. setDataList and addDataList change the data and
 * refreshItem copies the read flag onto matching rows; callers must call notifyDataSetChanged
 * afterwards, as MessageActivity does. Row views are reused through a ViewHolder stored as the
 * view's tag.
 */
package com.bellabex.carwaitor.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellabex.carwaitor.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 通知消息列表的适配器
 */
public class MessageListAdapter extends BaseAdapter {
	
	private List<NoticeMessage> dataList = new LinkedList<NoticeMessage>();
	private LayoutInflater layoutInflater;
	private ViewHolder viewHolder;
	
	public MessageListAdapter(Context context) {
		super();
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void setDataList(List<NoticeMessage> datalistList) {
		// Keeps the passed list object itself, so later addDataList calls append into the caller's
		// list.
		this.dataList = datalistList;
	}

	public void addDataList(List<NoticeMessage> datalistList) {
		this.dataList.addAll(datalistList);
	}
	
	/**
	 * Updates every row with a matching id and leaves the other rows unchanged.
	 */
	public void refreshItem(NoticeMessage noticeMessage){
		for(NoticeMessage message:dataList){
			if(message.getId() == noticeMessage.getId()){
				message.setHasRead(noticeMessage.isHasRead());
			}
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The message id doubles as the row id, which MessageActivity uses as the paging cursor
		// and as the detail intent extra.
		return dataList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.dd_item_notification, null);
			viewHolder = new ViewHolder();
			viewHolder.msg_state = (TextView) convertView
					.findViewById(R.id.msg_state);
			viewHolder.tv_data_day = (TextView) convertView
					.findViewById(R.id.tv_data_day);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_msg_content = (TextView) convertView
					.findViewById(R.id.tv_msg_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		NoticeMessage dataListEntity = dataList.get(position);
		
		// sendTime is cut at fixed positions: characters 0-3 are the year, 5-9 the month and day,
		// and 10-15 the time, so it must hold at least 16 characters.
		String stryear = dataListEntity.getSendTime().substring(
				0, 4).trim();
		String strday = dataListEntity.getSendTime().substring(
				5, 10).trim();
		String strhour = dataListEntity.getSendTime().substring(
				10, 16).trim();
		
		viewHolder.tv_msg_content.setText(dataListEntity.getTitle());
		viewHolder.tv_data_day.setText(stryear+"-"+strday);
		viewHolder.tv_time.setText(strhour);
		
		if(dataListEntity.isHasRead()){
			viewHolder.msg_state.setText("已读");
		}else{
			viewHolder.msg_state.setText("未读");
		}
		return convertView;
	}
	
	 class ViewHolder {
			public TextView msg_state;
			public TextView tv_data_day;
			public TextView tv_time;
			public TextView tv_msg_content;
		}
}

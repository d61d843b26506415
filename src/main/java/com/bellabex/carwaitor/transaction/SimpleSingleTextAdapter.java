/*
 * Feeds a ListView from a list the caller owns. The list is stored by reference, so the caller's
 * changes show after notifyDataSetChanged. Each row view carries its ViewHolder as a tag, so a
 * recycled row skips findViewById.
 */
package com.bellabex.carwaitor.transaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellabex.carwaitor.R;

import java.util.List;

/**
 * 单行文字列表的数据适配器，每行显示数据项的toString()
 * 
 */
public class SimpleSingleTextAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call; it only means something within that call.
	 */
	protected ViewHolder holder;
	protected LayoutInflater inflater;
	protected List<? extends Object> strList;

	/**
	 * data must not be null, because getCount calls size() on it.
	 */
	public SimpleSingleTextAdapter(Context context, List<? extends Object> data) {
		inflater = LayoutInflater.from(context);
		strList = data;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.simple_single_text_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.simple_single_text_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null item throws NullPointerException here.
		holder.tv.setText(strList.get(position).toString());
		return convertView;
	}

	protected static class ViewHolder {
		public TextView tv;
	}
}

/*
 * Renders each item of the list held by the parent adapter as one text row, showing its toString()
 * value and reusing recycled row views through a holder stored in the view's tag.
 */
package com.bellabex.carwaitor.transaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellabex.carwaitor.R;

import java.util.List;

/**
 * 车辆备注列表数据适配器
 * 
 */
public class RemarkTextAdapter extends SimpleSingleTextAdapter {
	
	public RemarkTextAdapter(Context context, List<? extends Object> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. Its holder is stored as the tag
		// so that later reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.remark_text_item,null);
			holder.tv = (TextView) convertView.findViewById(R.id.remark_text_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The holder field is reassigned on every call, so at this point it always refers to the
		// row being bound now.
		holder.tv.setText(strList.get(position).toString());
		return convertView;
	}
	
}

/*
 * List adapter for record photos: each row holds one ImageView that ImageLoader fills from the
 * address at that position, and rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.bellabex.carwaitor.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellabex.carwaitor.BaseListAdapter;
import com.bellabex.carwaitor.R;

import java.util.List;

/**
 * 洗前/洗后照片列表的适配器，每行一张网络图片
 */
public class NewAdapterRecordPic extends BaseListAdapter<String> {
	private ViewHolder holder;

	public NewAdapterRecordPic(Context context) {
		super(context);
	}

	/**
	 * @param list 照片的地址
	 */
	public void setList(List<String> list) {
		setMlist(list);
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its ImageView looked up once; a recycled row reuses the holder
		// from its tag and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.d_item_record_pic, null);
			holder.img_record_pic = (ImageView) convertView.findViewById(R.id.img_record_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mlist.get(position), holder.img_record_pic);
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_record_pic;
	}
}

/*
 * Feeds picture thumbnails to an adapter view and mirrors every add and delete into a RecordTask,
 * so the picture list is persisted for later upload. The list always ends with a placeholder
 * RecordPic whose null path shows the add-picture drawable and hides the delete icon. Real
 * pictures sit before it, in the same order as the task's stored pictures. Deleting a thumbnail
 * removes the item, its file and the task's entry at the same index, then refreshes the view.
 */
package com.bellabex.carwaitor.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.bellabex.carwaitor.R;

import java.util.ArrayList;
import java.util.List;

public class RecordPicAdapter extends BaseAdapter
{
	/**
	 * Reassigned on every getView call and meaningful only within that call.
	 */
	private ViewHolder holder;
	
	private Context context;
	private List<RecordPic> dataList = new ArrayList<RecordPic>();
	private LayoutInflater inflater;
	
	private RecordTask task;
	
	public RecordPicAdapter(Context context, RecordTask task)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.task = task;
		// Seeds the placeholder, which must stay last: addPicRecord inserts before it and getView
		// hides the delete icon on the last position.
		dataList.add( new RecordPic( null, 0 ) );
	}

	public void setDataList(List<RecordPic> dataList) {
		// The new list must end with the placeholder and line up index by index with the task's
		// pictures, or addPicRecord and delete will address the wrong entries.
		this.dataList = dataList;
	}

	/**
	 * @return the dataList
	 */
	public List<RecordPic> getDataList() {
		return dataList;
	}
	
	public void addPicRecord( String path )
	{
		// Inserting at size()-1 keeps the placeholder last. For example, with two photos plus the
		// placeholder, the new photo goes to index 2. The task appends the same path, which keeps
		// the two lists aligned.
		dataList.add(dataList.size()-1, new RecordPic( path, task.getId() ));
		task.addRecordPic( path );
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		if( convertView == null )
		{
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.record_pic_item, null);
			
			holder.picIv = (ImageView) convertView.findViewById(R.id.record_pic_item_iv);
			
			holder.deleteIv = (ImageView) convertView.findViewById(R.id.record_pic_item_delete_iv);
			
			convertView.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}	
		
		RecordPic pic = (RecordPic) getItem( position );
		
		if( pic.getLocalFile() != null )
		{
			// The path is wrapped in the image loader's file scheme; the placeholder uses the
			// drawable scheme with the resource id as text.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap( pic.getLocalFile() ), holder.picIv );
		}
		else
		{
			// 最后一项是“添加图片”按钮
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap( R.drawable.add_pic + "" ), holder.picIv );
		}
		
		if( position != getCount()-1 )
		{
			holder.deleteIv.setVisibility( View.VISIBLE );
		}
		else
		{ 
			holder.deleteIv.setVisibility( View.GONE );
		}
		
		// The listener is rebound on every call, so a recycled row deletes its current position
		// and not the position it was first built for.
		holder.deleteIv.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				delete(position);
		
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	private void delete(int pos)
	{
		// Removes the same index from the adapter list, the disk and the task. This only works
		// while both lists hold the pictures in the same order.
		RecordPic recordPic = dataList.remove(pos);
		recordPic.removeLocalFile();
		task.removeRecordPic(pos);
	}
	
	
	private class ViewHolder
	{
		public ImageView picIv;
		public ImageView deleteIv;
	}
}

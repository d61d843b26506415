package com.bellabex.carwaitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic adapter that serves rows from mlist and leaves row building to subclasses through
 * setView. A null mlist counts as zero rows, and every mutator calls notifyDataSetChanged so the
 * attached list view redraws.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> mlist;
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Keeps the application context instead of the one passed in, and builds the inflater from it,
	 * so the adapter holds no reference to the caller's context.
	 */
	public BaseListAdapter(Context context){
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public T getItem(int position) {
		return mlist == null? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setView(position, convertView, parent);
	}
	
	public abstract View setView(int position, View convertView, ViewGroup parent);

	public void setMlist(List<T> mlis){
		if(mlist == null){
			mlist = new ArrayList<T>();
		}
		// The caller's list is stored itself, not copied, so later changes to that list show up in
		// the adapter.
		mlist = mlis;
		notifyDataSetChanged();
	}
	public void addMlist(List<T> mlis){
		if(mlist == null){
			mlist = new ArrayList<>();
		}
		mlist.addAll(mlis);
		notifyDataSetChanged();
	}

	public void addT(T t){
		if(mlist == null){
			mlist = new ArrayList<>();
		}
		mlist.add(t);
		notifyDataSetChanged();
	}

	public void removeT(T t){
		if(mlist != null){
			mlist.remove(t);
			notifyDataSetChanged();
		}
	}

	public void removeAll(){
		if(mlist != null){
			mlist.clear();
			// After clearing, mlist is set to null, so getCount returns 0 and the next add starts
			// a fresh ArrayList. clear() also empties the list that was handed to setMlist.
			mlist = null;
			notifyDataSetChanged();
		}
	}
}

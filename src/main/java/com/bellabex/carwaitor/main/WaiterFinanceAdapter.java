/*
 * Lists staff earnings, one row per FinanceModel showing the name, order count and commission. The
 * first three positions get a rank badge, so rows rank in the order setList received them. setList
 * replaces the list and redraws it, while removeAll empties the current list in place.
 */
package com.bellabex.carwaitor.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.model.FinanceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益列表适配器
 */
public class WaiterFinanceAdapter extends BaseAdapter {
	/**
	 * setList keeps the caller's list object itself, so removeAll's clear also empties the list
	 * the caller holds.
	 */
	List<FinanceModel> list=new ArrayList<FinanceModel>();
	LayoutInflater inflater;
	ViewHolde holder;
	private boolean one=true;
	private Context context;
	public WaiterFinanceAdapter(Context context) {
		inflater=LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		 // Every row reports id 0, so rows have no stable id.
		 return 0;
	}
	public void setList(List<FinanceModel> list){
		this.list=list;
		notifyDataSetChanged();
	}
	public void removeAll(){
		// An already empty list is left alone without a redraw.
		if(!list.isEmpty()){
			list.clear();
			notifyDataSetChanged();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolde();
			convertView=inflater.inflate(R.layout.d_item_income, null);
			holder.tv_staff_name= (TextView) convertView.findViewById(R.id.tv_staff_name);
			holder.order_number= (TextView) convertView.findViewById(R.id.order_number);
			holder.o_t_t= (ImageView) convertView.findViewById(R.id.o_t_t);
			holder.tv_incomes= (TextView) convertView.findViewById(R.id.tv_incomes);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolde)convertView.getTag();
		}
		FinanceModel financeModel=list.get(position);
		// Concatenating with "" always passes a String to setText; for example, a null name is
		// shown as the text "null".
		holder.tv_staff_name.setText(""+financeModel.getStaff_name());
		holder.order_number.setText("订单数："+financeModel.getOrder_num());
		holder.tv_incomes.setText("收  入："+financeModel.getOrder_commis());
		// the first three ranks get a badge
		switch (position){
			case 0:
				holder.o_t_t.setImageResource(R.drawable.icon_top_one);
				break;
			case 1:
				holder.o_t_t.setImageResource(R.drawable.icon_top_two);
				break;
			case 2:
				holder.o_t_t.setImageResource(R.drawable.icon_top_three);
				break;
			default:
				// Resource 0 clears the image, so a recycled row that once held ranks 1 to 3 shows
				// no stale badge.
				holder.o_t_t.setImageResource(0);
				break;
		}

		return convertView;
	}	
	class ViewHolde{
		TextView tv_staff_name,order_number,tv_incomes;
		ImageView o_t_t;

	}
}

/*
 * Binds a list of Transaction objects to ListView rows and keeps each row's views in a holder
 * stored as the row's tag so recycled rows skip the lookups. The list is either replaced whole by
 * setTransactionList or changed one item at a time by addTransaction and removeTransaction, and
 * each of these calls notifyDataSetChanged so the list redraws. Taps on a row's two action labels
 * are forwarded to the registered OnCliklisener together with the transaction that row shows.
 */
package com.bellabex.carwaitor.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until a list is given; setTransactionList stores the caller's
	 * list object itself, so later add and remove calls change that same list.
	 */
	private List<Transaction> dataList=new ArrayList<Transaction>();
	/**
	 * Reassigned on every getView call, so it only holds the current row's views for the length of
	 * one call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private OnCliklisener onCliklisener;

	private Context context;

	public TransactionAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setOnCliklisener(OnCliklisener onCliklisener) {
		this.onCliklisener = onCliklisener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	public void addTransaction(Transaction transaction){
		// Index 0 puts the newest transaction at the top of the list.
		dataList.add(0, transaction);
		notifyDataSetChanged();
	}
	public void removeTransaction(long tId){
		// Only the first transaction with a matching id is removed; the loop breaks right after
		// the remove, so iteration never continues over the changed list. With no match the list
		// is unchanged but still redrawn.
		for(Transaction t : dataList) {
			if(t.getId() == tId) {
				dataList.remove(t);
				break;
			}
		}
		notifyDataSetChanged();
	}
	public void setTransactionList(List<Transaction> dataList){
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The transaction id doubles as the row id, which is what a ListView passes as the id
		// argument of its item-click callback.
		return dataList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no row to recycle: inflate a new one and cache its views in a
		// holder; otherwise reuse the cached holder.
		if(convertView==null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.d_item_order_list, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_service_items = (TextView) convertView.findViewById(R.id.tv_service_items);
			holder.tv_cars = (TextView) convertView.findViewById(R.id.tv_cars);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.right_now_recever = (TextView) convertView.findViewById(R.id.right_now_recever);
			holder.relation_owner = (TextView) convertView.findViewById(R.id.relation_owner);
			holder.tv_booking_service = (TextView) convertView.findViewById(R.id.tv_booking_service);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Transaction transaction = dataList.get(position);

		holder.tv_cars.setText(transaction.getCarModel()+" "+transaction.getCarColor());
		holder.tv_location.setText(transaction.getAddress());
		holder.tv_service_items.setText(transaction.getServiceName());
		// Colours and texts are set on every bind because a recycled row still carries the values
		// of the transaction it showed before.
		holder.tv_time.setTextColor(context.getResources().getColor(R.color.title_bg_color));
		holder.tv_booking_service.setTextColor(context.getResources().getColor(R.color.title_bg_color));
		// Preorder "0" shows the expected arrival time and "1" shows the booked service date; any
		// other value leaves the recycled row's previous labels in place. The state check below
		// works the same way: DISTRIBUTED shows the before-wash photo label, SERVICING the
		// after-wash one.
		if(transaction.getIs_preorder().equals("0")){
			holder.tv_booking_service.setText("立即时间:");
			holder.tv_time.setText(transaction.getExpect_arrive_time()+"(到达)");
		}else if(transaction.getIs_preorder().equals("1")){
			holder.tv_booking_service.setText("预约时间:");
			holder.tv_time.setText(transaction.getShowDateString()+" (服务)");
		}
		if(transaction.getState().toString().equals("DISTRIBUTED")){
			holder.right_now_recever.setText("洗前照片");
		}
		else if(transaction.getState().toString().equals("SERVICING")){
			holder.right_now_recever.setText("洗后照片");
		}
		holder.right_now_recever.setTextColor(Color.parseColor("#169bd5"));
		// Listeners are replaced on each bind and capture the final transaction, so a recycled row
		// always reports the order it currently shows.
		holder.right_now_recever.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCliklisener.receverOnclick(transaction,transaction.getId());
			}
		});
		holder.relation_owner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCliklisener.relationOnClick(transaction);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		private TextView tv_time;
		private TextView tv_service_items;
		private TextView tv_cars;
		private TextView tv_location;
		private TextView right_now_recever;
		private TextView relation_owner;
		private TextView tv_booking_service;
	}
	public interface OnCliklisener{
		public void receverOnclick(Transaction transaction,long id);
		public void relationOnClick(Transaction transaction);
	}
}

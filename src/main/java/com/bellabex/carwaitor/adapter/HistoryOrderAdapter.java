/*
 * Renders each Transaction in the inherited list as one history-order row, inflating
 * d_item_order_history only when no recycled view is given and caching its five text views in a
 * ViewHolder stored as the row's tag. On reuse the holder comes back from the tag, so each call
 * only rebinds text.
 */
package com.bellabex.carwaitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellabex.carwaitor.BaseListAdapter;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.model.Transaction;

/**
 * 历史订单Adapter
 */
public class HistoryOrderAdapter extends BaseListAdapter<Transaction> {

	private Context context;
	/**
	 * Holds the holder of the row being bound in the current call; it is overwritten on every
	 * call, not kept per row.
	 */
	private ViewHolder viewHolder;
	
	public HistoryOrderAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views looked up once; otherwise the tag set below supplies them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.d_item_order_history, null);
			viewHolder.tv_carnum = (TextView) convertView.findViewById(R.id.tv_carnum);
			viewHolder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_clean_car = (TextView) convertView.findViewById(R.id.tv_clean_car);
			viewHolder.tv_clean_money = (TextView) convertView.findViewById(R.id.tv_clean_money);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Transaction order=mlist.get(position);
		viewHolder.tv_carnum.setText(order.getCarPlateString());
		viewHolder.tv_order_state.setText(order.getState().getDesc());
		viewHolder.tv_time.setText(order.getShowDateString());
		// The service name gets a trailing colon and the money a "￥ " prefix, so money 25 shows as
		// "￥ 25".
		viewHolder.tv_clean_car.setText(order.getServiceName()+":");
		viewHolder.tv_clean_money.setText("￥ "+order.getMoney());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_carnum;
		public TextView tv_order_state;
		public TextView tv_time;
		public TextView tv_clean_car;
		public TextView tv_clean_money;
	}
}

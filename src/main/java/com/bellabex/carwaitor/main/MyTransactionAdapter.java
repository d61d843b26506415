/*
 * Extends TransactionAdapter's rows for grabbable orders: after the parent builds or recycles a
 * row, the two row buttons get new labels and click handlers that forward to the listener.
 */
package com.bellabex.carwaitor.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.model.Transaction;

/**
 * 未分配（可抢）订单列表的适配器。行的内容沿用TransactionAdapter，
 * 行内两个按钮改为“接单”和“查看位置”，点击交给OnclickLisenter（可以不设置）。
 */
public class MyTransactionAdapter extends TransactionAdapter {
	private OnclickLisenter onclickLisenter;

	public MyTransactionAdapter(Context context) {
		super(context);
	}

	public void setOnclickLisenter(OnclickLisenter onclickLisenter) {
		this.onclickLisenter = onclickLisenter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Runs every time a row is shown, recycled rows included, so the labels and handlers below
		// are set again for the current position.
		View view = super.getView(position, convertView, parent);
		final Transaction transaction = (Transaction) getItem(position);
		TextView right_now_recever = (TextView) view.findViewById(R.id.right_now_recever);
		TextView relation_owner = (TextView) view.findViewById(R.id.relation_owner);
		right_now_recever.setText("接单");
		relation_owner.setText("查看位置");
		// 覆盖父类设置的点击事件
		right_now_recever.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the row was drawn is still
				// used; when none is set, the tap does nothing.
				if (onclickLisenter != null) {
					// position and transaction are those captured when this row was last bound, so
					// a recycled row reports the order it now shows.
					onclickLisenter.receverOnclick(position, transaction.getId());
				}
			}
		});
		relation_owner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onclickLisenter != null) {
					onclickLisenter.relationOnClick(transaction);
				}
			}
		});
		return view;
	}

	public interface OnclickLisenter {
		public void relationOnClick(Transaction transaction);
		public void receverOnclick(int position, long tId);
	}
}

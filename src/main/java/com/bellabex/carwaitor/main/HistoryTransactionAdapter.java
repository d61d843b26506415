/*
 * Adapter for history orders that reuses the HistoryOrderAdapter rows. It replaces the data for a
 * first page and appends the data for later pages, and it reports each row's order id as that
 * row's item id.
 */
package com.bellabex.carwaitor.main;

import android.content.Context;

import com.bellabex.carwaitor.adapter.HistoryOrderAdapter;
import com.bellabex.carwaitor.model.Transaction;

import java.util.List;

/**
 * 历史订单列表的适配器，行布局沿用HistoryOrderAdapter
 */
public class HistoryTransactionAdapter extends HistoryOrderAdapter {

	public HistoryTransactionAdapter(Context context) {
		super(context);
	}

	/**
	 * 替换整个列表（第一页）
	 */
	public void setTransactionList(List<Transaction> transactionList) {
		setMlist(transactionList);
	}

	/**
	 * 追加下一页
	 */
	public void addTransactionList(List<Transaction> transactionList) {
		addMlist(transactionList);
	}

	/**
	 * 行id为订单id，HistoryTransactionActivity用最后一行的id作为翻页的依据
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}

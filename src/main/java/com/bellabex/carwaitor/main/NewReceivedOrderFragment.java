/*
 * Shows the orders the logged-in account is currently handling, with pull-to-refresh. Loading
 * happens on every start and on each pull: a request for dealing transactions is posted with the
 * cached account. On success the rows are refreshed from the cached account's transaction list,
 * not from the response body. The account also notifies this fragment as an observer, and the
 * refresh is then posted to the UI thread. Adapter buttons either dial the customer or open the
 * record screen according to the order state. The observer is registered when the view is built
 * and removed in onDestroy.
 */
package com.bellabex.carwaitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.RecordActivity;
import com.bellabex.carwaitor.TransactionDetailActivity;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetDealingTransactionAccountHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.IAccountTransactionObserver;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.OpenFiles;
import com.bellabex.util.ViewUtil;

import java.util.List;

public class NewReceivedOrderFragment extends BaseFragment implements
	AdapterView.OnItemClickListener, AbsHttpAction.IHttpActionUICallBack,
	TransactionAdapter.OnCliklisener, IAccountTransactionObserver {
	private PullToRefreshListView new_recevied_order;
	private TransactionAdapter adapter;
	/**
	 * Request code for the record screen opened for a DISTRIBUTED order; a SERVICING order uses
	 * TransactionDetailActivity's code instead.
	 */
	public static final int INTENT_REQUESTCODE_RECORD_BEFORE = 1;
	/**
	 * Latest list from a response; only its size is used, to decide whether to refresh.
	 */
	private List<Transaction> transactionList;
	private Account account;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.d_fragment_recevied_order, null);
		// Captured when the view is built and kept, so onDestroy removes the observer from the
		// account it was registered with; refeshAdapter reads the cache again for its rows.
		account = CarWaitorCache.getInstance().getAccount();
		account.registerObserver(this);
		initView();
		return parentView;
	}

	private void initView() {
		new_recevied_order = (PullToRefreshListView) parentView.findViewById(R.id.new_recevied_order);
		adapter = new TransactionAdapter(activity);
		new_recevied_order.setAdapter(adapter);
		adapter.setOnCliklisener(this);
		new_recevied_order.setOnItemClickListener(this);
		// A pull calls getOrderList directly; the spinner is ended in doOnSuccess or doOnFailure.
		new_recevied_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderList();
			}
		});
	}
	
	private void getOrderList() {
		// Built with the account captured in onCreateView, not a fresh cache read.
		GetDealingTransactionAccountHttpAction action = new GetDealingTransactionAccountHttpAction(
				account);
		action.setCallback(this);
		HttpManager.getInstance().requestPost(action);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,NewActivityImmediatelyDetial.class);
		// id is the row id the adapter reports for the clicked row, passed as a long under "tId".
		intent.putExtra("tId", id);
		startActivity(intent);
	}
	private void refeshAdapter()
	{
		// Deliberately shadows the field: the cache is read again so the rows follow whatever
		// account the cache now holds; with no adapter or no account nothing changes.
		Account account = CarWaitorCache.getInstance().getAccount();
		if (adapter != null && account !=null) {
			adapter.setTransactionList(account.getTransactionList());
		}
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		// Ends the spinner on every success, before the result type is checked.
		new_recevied_order.onRefreshComplete();
		if (obj instanceof TransactionListResult) {
			TransactionListResult data = (TransactionListResult) obj;
			transactionList = data.list;
			// An empty response leaves the adapter as it was, so old rows stay visible; e.g. a
			// list of 0 items skips refeshAdapter.
			if (transactionList.size() > 0) {
				refeshAdapter();
			}
		}
	}

	@Override
	public void doOnFailure(Object obj, Throwable e) {
		new_recevied_order.onRefreshComplete();
	}

	@Override
	public void notifyTransactionChanged() {
		// The notify callbacks touch the adapter only through runOnUiThread, so list changes
		// happen on the main thread whichever thread notifies.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refeshAdapter();
			}
		});
	}

	@Override
	public void notifyTransactionAdded() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refeshAdapter();
			}
		});

	}

	@Override
	public void relationOnClick(Transaction transaction) {
		String userPhone = transaction.getUserPhone();
		// With no phone number nothing happens; any exception while building or starting the dial
		// intent shows a toast instead of crashing.
		if (userPhone!=null) {
			try {
				Intent i =  OpenFiles.getDialIntent(userPhone);
				startActivity(i);
			} catch (Exception e) {
				ViewUtil.showToast("拨号失败", activity);
			}
		}
	}
	@Override
	public void receverOnclick(Transaction transaction,long tId) {
		// Compares the state's string form. DISTRIBUTED opens the record screen with record_type
		// 0, SERVICING with record_type 1, and any other state does nothing. The state is sent as
		// its ordinal, so the receiver depends on the enum's declaration order.
		if (transaction.getState().toString().equals("DISTRIBUTED")) {
			Intent intent = new Intent(activity, RecordActivity.class);
			intent.putExtra("tid", tId);
			intent.putExtra("record_type", 0);
			intent.putExtra("transaction_state", transaction.getState()
					.ordinal());
			startActivityForResult(intent, INTENT_REQUESTCODE_RECORD_BEFORE);
		} else if (transaction.getState().toString().equals("SERVICING")) {
			Intent intent = new Intent(activity, RecordActivity.class);
			intent.putExtra("record_type", 1);
			intent.putExtra("tid", tId);
			intent.putExtra("transaction_state", transaction.getState()
					.ordinal());
			startActivityForResult(intent, TransactionDetailActivity.INTENT_REQUESTCODE_RECORD_AFTER);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Shows the refreshing state and loads the orders each time the fragment starts, including
		// after a tab switch; setRefreshing does not call the refresh listener.
		new_recevied_order.setRefreshing(true);
		getOrderList();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Unregisters from the same account object that onCreateView registered with, before the
		// base class tears down.
		account.removeObserver(this);
		super.onDestroy();
	}

}

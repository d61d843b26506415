/*
 * Shows the account's orders still being handled in a pull-to-refresh list that is filled from the
 * cached Account, not from the server reply. initContent registers the fragment as the account's
 * observer and onDestroy removes it, so onCreateView must have run before onDestroy. Observer
 * notifications, onResume and a successful request all call the same path: they hand
 * account.getTransactionList() to the adapter. Starting the fragment or pulling the list sends a
 * GetDealingTransactionAccountHttpAction whose callbacks close the refresh indicator. Row buttons
 * open the record screen or dial the car owner, and an order reported complete by the detail
 * screen is dropped from the adapter.
 */
package com.bellabex.carwaitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellabex.carwaitor.MainActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.RecordActivity;
import com.bellabex.carwaitor.TransactionDetailActivity;
import com.bellabex.carwaitor.TransactionMapActivity;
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

/**
 * 订单界面
 */
public class TransactionFragment extends BaseFragment implements AbsHttpAction.IHttpActionUICallBack,
		IAccountTransactionObserver, TransactionAdapter.OnCliklisener {
	private TransactionAdapter adapter;
	private MainActivity mainActivity;
	private PullToRefreshListView contentLv;
	private Account account;
	private Button mapBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any activity other
		// than MainActivity.
		mainActivity = (MainActivity) activity;

	}

	@Override
	public void onDestroy() {
		// Unregistering before teardown stops the account from calling back into a destroyed
		// fragment; account was set in initContent.
		account.removeObserver(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.transaction_fragment, null);
		initView();
		initContent();
		return parentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// setRefreshing only shows the indicator (it does not run the refresh listener), so the
		// orders are requested here each time the fragment starts.
		contentLv.setRefreshing(true);
		getDealingTransactionList();
	}
	private void initView(){
		contentLv = (PullToRefreshListView)parentView.findViewById(R.id.tf_content_lv);
		mapBtn = (Button) parentView.findViewById(R.id.tf_distribution_map_btn);

		contentLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				System.out.println("onRefresh...");
				// A manual pull first calls xmppCurrentState on the cached account and then
				// requests the order list.
				CarWaitorCache.getInstance().getAccount().xmppCurrentState();
				getDealingTransactionList();
			}
		});
		mapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TransactionMapActivity.class);
				intent.putExtra("transactionType", TransactionMapActivity.DISTRIBUTED_TRANSACTION);
				activity.startActivity(intent);
			}
		});
	}
	private void initContent() {
		account = CarWaitorCache.getInstance().getAccount();
		// Registration happens before the adapter exists, which is why refreshAdapter checks for a
		// null adapter.
		account.registerObserver(this);
		adapter = new TransactionAdapter(activity);
		adapter.setOnCliklisener(this);
		contentLv.setAdapter(adapter);

		// Shows the refresh indicator again 100 ms after the list has been set up.
		parentView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				System.out.println("setRefreshing...");
				contentLv.setRefreshing();
			}
		}, 100);

		
		contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, TransactionDetailActivity.class);
				intent.putExtra("transactionid", id);
				startActivityForResult(intent, 0);
			}
		});
	}
    /**
     * 获取正在处理的订单
     */
	private void getDealingTransactionList() {
		GetDealingTransactionAccountHttpAction action = new GetDealingTransactionAccountHttpAction(CarWaitorCache
				.getInstance().getAccount());
		action.setCallback(this);
		HttpManager.getInstance().requestPost(action);
	}

	public void refreshAdapter() {
		// Does nothing when the adapter has not been created yet or when no account is cached;
		// otherwise the adapter shows the account's list object directly.
		Account account = CarWaitorCache.getInstance().getAccount();
		if(adapter != null && account != null) {
			adapter.setTransactionList(account.getTransactionList());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed result that carries data is handled. A missing "tId" extra reads as 0,
		// and any value of 0 or below is ignored, so nothing is removed in that case.
		if(data != null && resultCode == TransactionDetailActivity.INTENT_RESULTCODE_COMPLETE) {
			long tId = data.getLongExtra("tId", 0);
			if(tId > 0) {
				adapter.removeTransaction(tId);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded from the account on each resume, so changes made while another
		// screen was open appear on return.
		Account account = CarWaitorCache.getInstance().getAccount();
		if(account != null) {
			adapter.setTransactionList(account.getTransactionList());
		}
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
            System.out.println("TransactionFragment->doOnSuccess"+action.getClass());
			// The reply only signals that the request finished; the rows are reread from the
			// account rather than taken from the result.
			if (obj instanceof TransactionListResult) {
				contentLv.onRefreshComplete();
				refreshAdapter();
				ViewUtil.showToast(R.string.refresh_success, activity);
			}
	}
    @Override
    public void doOnFailure(Object obj, Throwable e) {
            contentLv.onRefreshComplete();
    }
	@Override
	public void notifyTransactionChanged() {
		// The adapter change is posted to the UI thread, so the account can call these observer
		// methods from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshAdapter();
			}
		});
	}
	@Override
	public void notifyTransactionAdded() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshAdapter();
			}
		});
	}
	@Override
	public void relationOnClick(Transaction transaction) {
		// Dials the owner; without a phone number nothing happens.
		if (transaction.getUserPhone() != null) {
			try {
				startActivity(OpenFiles.getDialIntent(transaction.getUserPhone()));
			} catch (Exception e) {
				ViewUtil.showToast("拨号失败", activity);
			}
		}
	}
	@Override
	public void receverOnclick(Transaction transaction, long tId) {
		// As the detail screen's buttons: a DISTRIBUTED order records before the wash (record_type
		// 0), a SERVICING one after it (record_type 1).
		int recordType;
		if (transaction.getState().toString().equals("DISTRIBUTED")) {
			recordType = 0;
		} else if (transaction.getState().toString().equals("SERVICING")) {
			recordType = 1;
		} else {
			return;
		}
		Intent intent = new Intent(activity, RecordActivity.class);
		intent.putExtra("tid", tId);
		intent.putExtra("record_type", recordType);
		intent.putExtra("transaction_state", transaction.getState().ordinal());
		// The request code is recordType + 1, giving 1 for before-wash and 2 for after-wash
		// records; 0 is already used for the detail screen. For example, a SERVICING order gets
		// record_type 1 and request code 2.
		startActivityForResult(intent, recordType + 1);
	}
}

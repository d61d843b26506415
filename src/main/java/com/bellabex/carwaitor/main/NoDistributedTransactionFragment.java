package com.bellabex.carwaitor.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.TransactionDetailActivity;
import com.bellabex.carwaitor.TransactionMapActivity;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetTimeoutTransactionsHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.RecordTaskModel;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import java.util.List;

import org.elderen.client.NotificationService;

/**
 * 未分配的订单界面
 */
public class NoDistributedTransactionFragment extends BaseFragment implements AbsHttpAction.IHttpActionUICallBack {
	private PullToRefreshListView contentLv;
	private MyTransactionAdapter adapter;
	private RecordTaskModel model;
	private boolean haveMore = false;
	private int currentPage = 0;
	
	private Button showMapBtn;
	/** Runs the retries while no location is known; cleared at pause, onResume asks again. */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the XML root are not applied.
		parentView = LayoutInflater.from(activity).inflate(R.layout.no_distributed_transaction_fragment, null);
		initViews();
		initListener();
		initContent();
		return parentView;
	}

	private void initViews() {
		contentLv = (PullToRefreshListView) parentView.findViewById(R.id.myorder_content_lv);
		showMapBtn = (Button) parentView.findViewById(R.id.ndt_show_map_btn);
	}

	private void initListener() {
		contentLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshTransactionList();
			}
		});
		
		contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies position 0
				long tId = ((Transaction)adapter.getItem(position - 1)).getId();
				Intent intent = new Intent(activity, TransactionDetailActivity.class);
				intent.putExtra("transactionid", tId);
				startActivityForResult(intent, 0);
			}
		});

		showMapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TransactionMapActivity.class);
				// Type 2 tells the map screen to show this unassigned list; TransactionFragment
				// passes 1 for its own list.
				intent.putExtra("transactionType", TransactionMapActivity.NO_DISTRIBUTED_TRANSACTION);
				activity.startActivity(intent);
			}
		});
	}

	private void initContent() {
		model = new RecordTaskModel();
		adapter = new MyTransactionAdapter(activity);
		contentLv.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		// setRefreshing() only shows the indicator (it does not call the refresh listener), so the
		// list is reloaded here every time the fragment resumes, including on return from the
		// detail screen.
		contentLv.setRefreshing();
		refreshTransactionList();
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Sends a request only when NotificationService has an instance and a last location exists.
	 * With no service the indicator is closed and nothing is sent. With no location, this method
	 * runs again every 500 ms for as long as getLastLocation() returns null and the fragment is
	 * resumed; one retry is pending at most.
	 */
	private void refreshTransactionList() {
		NotificationService service = NotificationService.getInstance();
		if (null != service) {
			AMapLocation location = LocationTask.getInstance().getLastLocation();
			if (location != null) {
				currentPage = 0;
				// Coordinates are narrowed to float. Between 32 and 64 degrees a float step is
				// 2^-18 ≈ 3.8e-6 degrees, about 0.4 m of latitude.
				GetTimeoutTransactionsHttpAction action = new GetTimeoutTransactionsHttpAction
						(
						(float)location.getLatitude(),
						(float)location.getLongitude(),
						CarWaitorCache.getInstance().getAccount()
				);
				action.setCallback(this);
				HttpManager.getInstance().requestPost(action);
			} else {
				// no location yet, try again shortly
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshTransactionList();
					}
				}, 500);
				// The indicator closes while the retry is still pending. A later retry sends the
				// request without reopening it.
				contentLv.onRefreshComplete();
			}
		}
		else {
			contentLv.onRefreshComplete();
		}
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		// Only a timeout-transaction list result closes the indicator here. Any other success
		// leaves it spinning.
		if (obj instanceof TransactionListResult && action instanceof GetTimeoutTransactionsHttpAction) {
			List<Transaction> transactionList = ((TransactionListResult) obj).list;
			adapter.setTransactionList(transactionList);
			adapter.notifyDataSetChanged();
			contentLv.onRefreshComplete();
		}
	}

	@Override
	public void doOnFailure(Object obj, Throwable e) {
		// On failure the list keeps its previous contents.
		contentLv.onRefreshComplete();
	}
}

/*
 * Lists orders not yet taken that the server returns for the device's last known location, with
 * pull-to-refresh. Loading starts on each resume and each pull through requestListOrRefresh. That
 * method needs a NotificationService instance and a location, and it retries through a handler
 * until a location appears. Accepting an order shows a confirmation dialog, then posts a confirm
 * request; on its success a toast is shown and the list reloads. Pause cancels pending retries.
 */
package com.bellabex.carwaitor.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.TransactionMapActivity;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.ComfirmTransactionHttpAction;
import com.bellabex.carwaitor.http.action.GetTimeoutTransactionsHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.ViewUtil;

import java.util.List;

import org.elderen.client.NotificationService;

public class NewUndistributedFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, AbsHttpAction.IHttpActionUICallBack,
		MyTransactionAdapter.OnclickLisenter {
	private Account account;
	private MyTransactionAdapter adapter;
	private PullToRefreshListView new_undisstri_list;
	/**
	 * Reset to 0 before each list request.
	 */
	private int currentPage = 0;
	private List<Transaction> transactionList;
	/** Runs the retries while no location is known; cleared at pause, onResume asks again. */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the received-order layout, so the list is found under the new_recevied_order id.
		parentView = inflater.inflate(R.layout.d_fragment_recevied_order, null);
		initView();
		return parentView;
	}

	private void initView() {
		account = CarWaitorCache.getInstance().getAccount();
		new_undisstri_list = (PullToRefreshListView) parentView
				.findViewById(R.id.new_recevied_order);
		new_undisstri_list.setOnItemClickListener(this);
		new_undisstri_list.setOnRefreshListener(this);
		adapter = new MyTransactionAdapter(activity);
		adapter.setOnclickLisenter(this);
		new_undisstri_list.setAdapter(adapter);
	}

	/**
	 * Needs both a NotificationService instance and a last location. With no location it ends the
	 * spinner and retries every 500 ms until one exists, one retry pending at most and none while
	 * paused. With no service it only ends the spinner and does not retry.
	 */
	public void requestListOrRefresh() {
		NotificationService ns = NotificationService.getInstance();
		if (ns != null) {
			AMapLocation aMapLocation = LocationTask.getInstance()
					.getLastLocation();
			if (null == aMapLocation) {
				// No location yet; retry shortly.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestListOrRefresh();
					}
				}, 500);
				// The spinner ends even though a retry is queued; the retry loads silently.
				new_undisstri_list.onRefreshComplete();
			} else {
				currentPage = 0;
				// Coordinates are narrowed to float; between 16 and 32 degrees that rounds to
				// steps of about 2e-6 degrees.
				GetTimeoutTransactionsHttpAction getTimeoutTransactionsHttpAction = new GetTimeoutTransactionsHttpAction(
						(float) aMapLocation.getLatitude(),
						(float) aMapLocation.getLongitude(),
						CarWaitorCache.getInstance().getAccount());
				getTimeoutTransactionsHttpAction.setCallback(this);
				HttpManager.getInstance().requestPost(
						getTimeoutTransactionsHttpAction);
			}
		} else {
			new_undisstri_list.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list counts its header view in position, so position 1 maps to
		// adapter item 0.
		Transaction transaction = (Transaction) adapter.getItem(position - 1);
		long tId = transaction.getId();
		Intent intent = new Intent(activity,
				NewActivityUndistributedDetail.class);
		intent.putExtra("tId", tId);
		intent.putExtra("type", NewActivityUndistributedDetail.TYPE_UNDISTRIBUTED);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		requestListOrRefresh();
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		// Rows are replaced only for a list result from a timeout-transactions request; a confirm
		// success instead shows a toast and reloads, and the reload ends the spinner.
		if ((obj instanceof TransactionListResult)
				&& (action instanceof GetTimeoutTransactionsHttpAction)) {
			TransactionListResult data = (TransactionListResult) obj;
			transactionList = data.list;
			adapter.setTransactionList(transactionList);
			adapter.notifyDataSetChanged();
			new_undisstri_list.onRefreshComplete();

		} else if (action instanceof ComfirmTransactionHttpAction) {
			ViewUtil.showToast("接单成功", activity);
			requestListOrRefresh();
		}
	}

	@Override
	public void doOnFailure(Object obj, Throwable e) {
		// Shared by both request kinds, so a failed confirm also just ends any spinner.
		new_undisstri_list.onRefreshComplete();
	}

	@Override
	public void relationOnClick(Transaction transaction) {
		Intent intent = new Intent(activity, TransactionMapActivity.class);
		// Opens the map in its undistributed mode; the map is not given the clicked transaction.
		intent.putExtra("transactionType", TransactionMapActivity.NO_DISTRIBUTED_TRANSACTION);
		activity.startActivity(intent);
	}

	@Override
	public void receverOnclick(int position, final long tId) {
		new AlertDialog.Builder(activity).setMessage("是否立即接单？")
				.setPositiveButton("接单", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						orderReceiving(tId);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void orderReceiving(long tid) {
		ComfirmTransactionHttpAction comfirmTransaction = new ComfirmTransactionHttpAction(
				account, tid, "抢单");
		comfirmTransaction.setCallback(this);
		HttpManager.getInstance().requestPost(comfirmTransaction);
	}

	@Override
	public void onResume() {
		super.onResume();
		requestListOrRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Without this the 500 ms retries would continue while paused; onResume starts the cycle
		// again.
		handler.removeCallbacksAndMessages(null);
	}
}

/*
 * Shows the signed-in account's past transactions in a pull-to-refresh list and pages through them
 * from the server. A pull or the first load calls refreshTransactionList, which asks for list id
 * 0. Reaching the last row calls loadMoreTransactionList, which passes the id of the last loaded
 * row. Both requests report back to doOnSuccess or doOnFailure here, which fill the shared adapter
 * and close the refresh header.
 */
package com.bellabex.carwaitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetHistoryTransactionHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.main.HistoryTransactionAdapter;
import com.bellabex.carwaitor.main.NewActivityUndistributedDetail;
import com.bellabex.carwaitor.model.RecordTaskModel;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.carwaitor.record.RecordTask;
import com.bellabex.carwaitor.record.RecordTaskPool;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import java.util.List;

public class HistoryTransactionActivity extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack
{
	private PullToRefreshListView contentLv;
	private Button submitBtn;
	private Button leftButton;
	private Button rightButton;
	private HistoryTransactionAdapter adapter;
	/**
	 * Turned off by an empty page in doOnSuccess and back on by a first-page reply; while false,
	 * reaching the end of the list requests nothing.
	 */
	private boolean haveMore = true;
	/**
	 * Reset to 0 on refresh and raised for each appended page; the requests themselves page by the
	 * last row id, not by this count.
	 */
	private int currentPage = 0;
	private RecordTaskModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_transaction_act);
		
		initViews();
		initListener();
		initContent();
	}
	
	private void initViews(){
		contentLv = (PullToRefreshListView)findViewById(R.id.myorder_content_lv);
		submitBtn = (Button)findViewById(R.id.myorder_one_key_submit_btn);
		
		TextView tv = (TextView)findViewById(R.id.common_titlebar_titletv);
		tv.setText(R.string.history_transaction);
		leftButton = (Button)findViewById(R.id.common_titlebar_leftbtn);
		rightButton = (Button)findViewById(R.id.common_titlebar_rightbtn);
		rightButton.setVisibility(View.GONE);
	}
	
	private void initListener(){
		ClickListener listener = new ClickListener();
		leftButton.setOnClickListener(listener);
		
		contentLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshTransactionList();
			}
		});
		
		contentLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if(haveMore){
					loadMoreTransactionList();
				}
			}
		});
		
		contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row as position 0, so 1 is subtracted
				// to index the adapter; the first transaction is at position 1.
				long tId = ((Transaction)adapter.getItem(position -1)).getId();
				Intent intent = new Intent(HistoryTransactionActivity.this,NewActivityUndistributedDetail.class);
				intent.putExtra("tId", tId);
				intent.putExtra("type", NewActivityUndistributedDetail.TYPE_HISTORY);
				startActivity(intent);
			}
		});
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh model reads the currently stored tasks; the count in the button text,
				// set once in initContent, is not updated by this click.
				RecordTaskModel model = new RecordTaskModel();
				
				List<RecordTask> taskList = model.getTaskList();
				RecordTaskPool.getInstance().putAll(taskList);
			}
		});
	}
	
	private void initContent(){
		model = new RecordTaskModel();
		submitBtn.setText(getString(R.string.one_key_submit) + "(" + model.getTaskCount() + ")");
		
		model = new RecordTaskModel();
		adapter = new HistoryTransactionAdapter(this);
		contentLv.setAdapter(adapter);
		// setRefreshing only shows the refresh header (it does not call onRefresh), so the first
		// load is requested here too. The 100 ms delay lets the list settle before the header shows.
		contentLv.postDelayed(new Runnable() {
			@Override
			public void run() {
				contentLv.setRefreshing();
				refreshTransactionList();
			}
		}, 100);
	}
	
	private void refreshTransactionList(){
		currentPage = 0;
		// List id 0 marks a first-page request, which doOnSuccess treats as a replacement of the
		// whole list.
		GetHistoryTransactionHttpAction action = new GetHistoryTransactionHttpAction(0,CarWaitorCache.getInstance().getAccount());
		action.setCallback(this);
		HttpManager.getInstance().requestPost(action);
		// Only refreshes show the blocking dialog, and both reply paths hide it.
		showDialog();
	}
	
	private void loadMoreTransactionList(){
		// The id of the last loaded row is the cursor for the next page, so this relies on the
		// adapter holding at least one row.
		GetHistoryTransactionHttpAction action = new GetHistoryTransactionHttpAction(adapter.getItemId(adapter.getCount() - 1),CarWaitorCache.getInstance().getAccount());
		action.setCallback(this);
		HttpManager.getInstance().requestPost(action);
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		hideDialog();
		if(obj instanceof TransactionListResult && action instanceof GetHistoryTransactionHttpAction){
			List<Transaction> transactionList = ((TransactionListResult)obj).list;
			GetHistoryTransactionHttpAction gtAction = (GetHistoryTransactionHttpAction)action;
			// A positive list id means a follow-up page, which is appended and counted. Anything
			// else replaces the whole list and starts paging again, even after an empty page.
			if(gtAction.getListId() > 0){
				adapter.addTransactionList(transactionList);
				currentPage++;
			}else{
				adapter.setTransactionList(transactionList);
				haveMore = true;
			}
			adapter.notifyDataSetChanged();
			contentLv.onRefreshComplete();
			// Example: a load-more reply with 0 rows appends nothing, raises currentPage and sets
			// haveMore false, so later scrolls to the end request nothing until a refresh.
			if(transactionList.size() < 1){
				haveMore = false;
			}
		}
	}

	@Override
	public void doOnFailure(Object obj, Throwable e) {
		hideDialog();
		// haveMore and the list keep their values on failure, so the same page can be requested
		// again.
		contentLv.onRefreshComplete();
	}
	
	
	private class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			if(view == leftButton){
				finish();
			}
		}
	}
}

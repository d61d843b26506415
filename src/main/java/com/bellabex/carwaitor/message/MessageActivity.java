/*
 * Shows the account's notice messages in a pull-to-refresh list. Pulling down asks for the first
 * page with cursor 0, and scrolling to the last row asks for the page after the last loaded id.
 * Both replies land in doOnSuccess, which replaces or appends adapter data and switches between
 * the list and the empty hint. The adapter sits in a static field so MessageDetailActivity can
 * mark an item read through refreshNotice while this screen is alive; onDestroy clears it, which
 * turns that call into a no-op.
 */
package com.bellabex.carwaitor.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetMessageListHttpAction;
import com.bellabex.carwaitor.http.server.data.NoticeListResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import org.elderen.client.Notifier;

public class MessageActivity extends BaseActivity implements
		View.OnClickListener, AbsHttpAction.IHttpActionUICallBack {

	private Button leftButton;
	private Button rightButton;
	private TextView titleTv;

	private PullToRefreshListView listView;
	/**
	 * Static so that refreshNotice can reach it without an instance; it holds the adapter of the
	 * most recently created list screen.
	 */
	private static MessageListAdapter adapter;
	
	private Account account;
	/**
	 * Starts true so the first scroll to the bottom can page; after that it is set from whether
	 * the last reply had items.
	 */
	private boolean hasMore = true;
	private LinearLayout emptyHintLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_notification);

		initView();
		initListener();
		initContent();
		
		Notifier.getInstance().notifyRunBackground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
	}

	
	private void initView() {		
		leftButton = (Button) findViewById(R.id.common_titlebar_leftbtn);

		rightButton = (Button) findViewById(R.id.common_titlebar_rightbtn);

		titleTv = (TextView) findViewById(R.id.common_titlebar_titletv);
		titleTv.setText("通知消息");
		
		rightButton.setVisibility(View.INVISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.message_content_lv);
		
		emptyHintLl = (LinearLayout) findViewById(R.id.empty_hint_ll);
	}

	private void initListener() {		
		leftButton.setOnClickListener(this);
		
		adapter = new MessageListAdapter(MessageActivity.this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestMessageList();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// hasMore becomes false after an empty page, which stops paging until a refresh
				// returns items again. With no item loaded yet (before the first page) there is no
				// cursor, so nothing is asked.
				if (hasMore && adapter.getCount() > 0) {
					loadMoreMessages();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
				// 列表带有下拉刷新的头部，位置需减一
				intent.putExtra(MessageDetailActivity.INTENT_EXTRA_MESSAGE_ID, adapter.getItemId(position-1));
				startActivity(intent);
			}
		});
	}

	private void initContent() {
		account = CarWaitorCache.getInstance().getAccount();
		requestMessageList();
	}

	@Override
	public void onClick(View view) {		
		if (view == leftButton) {
			finish();
		}
	}
	
	private void requestMessageList(){
		// A last id of 0 marks a first-page request, which doOnSuccess uses to replace the data
		// rather than append to it.
		GetMessageListHttpAction action = new GetMessageListHttpAction(account, 0L);
		action.setCallback(MessageActivity.this);
		HttpManager.getInstance().requestPost(action);
	}
	
	
	private void loadMoreMessages() {
		// The id of the last loaded message is the paging cursor; for example, when the last row
		// has id 57, the next page is asked for after 57.
		GetMessageListHttpAction action = new GetMessageListHttpAction(account, adapter.getItemId(adapter.getCount() - 1));
		action.setCallback(MessageActivity.this);
		HttpManager.getInstance().requestPost(action);
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		// A response that arrives after onDestroy has no list left to fill (the adapter is gone).
		if (action instanceof GetMessageListHttpAction && !isDestroyed()) {

			listView.onRefreshComplete();
			GetMessageListHttpAction listAction = (GetMessageListHttpAction) action;
			NoticeListResult noticeListResult = (NoticeListResult) obj;

			if (noticeListResult.result.size() > 0) {
				hasMore = true;
				// A refresh reply replaces the list, so pulling down after paging drops the older
				// pages; a load-more reply is appended.
				if (listAction.getLastId() == 0) {
					adapter.setDataList(noticeListResult.result);
				} else {
					adapter.addDataList(noticeListResult.result);
				}
				adapter.notifyDataSetChanged();
			} else {
				hasMore = false;
			}

			// Checked after every reply, so an empty first page shows the hint, while an empty
			// later page leaves the loaded rows visible.
			if (adapter.getCount() == 0) {
				listView.setVisibility(View.GONE);
				emptyHintLl.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyHintLl.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void doOnFailure(Object obj, Throwable error) {
		// Ends the pull-to-refresh indicator so the list can be pulled again after an error.
		listView.onRefreshComplete();
	}

    
	/**
	 * Called by MessageDetailActivity once a read is confirmed; does nothing after the list screen
	 * is destroyed.
	 */
	public static void refreshNotice(NoticeMessage noticeMessage){
		if(adapter != null){
			adapter.refreshItem(noticeMessage);
		    adapter.notifyDataSetChanged();
		}
	}
}

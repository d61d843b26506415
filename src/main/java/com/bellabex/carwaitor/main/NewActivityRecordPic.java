/*
 * Lists the before-wash or after-wash photos of one order in a ListView, chosen by the "tId" and
 * "record_type" extras. initView sets the title and attaches a NewAdapterRecordPic, then
 * initContent posts a GetTransactionPhotoListHttpAction. On success the matching list is passed to
 * the adapter and refreshed; an empty list simply leaves the ListView blank, and no progress
 * dialog is shown.
 */
package com.bellabex.carwaitor.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetTransactionPhotoListHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionPhotoResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

public class NewActivityRecordPic extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack, View.OnClickListener {
	private long tId;
	private Account account;
	private ListView listView;
	private TextView tv_record_tye;
	private ImageView ib_back;
	private int record_type;
	private NewAdapterRecordPic adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the pager screen, but looks up list_record_pic in it.
		setContentView(R.layout.d_activity_record_pic);
		initView();
		initContent();
	}

	private void initView() {
		// Defaults are -1 for both extras, which selects neither title nor photo list.
		tId = getIntent().getLongExtra("tId", -1);
		record_type = getIntent().getIntExtra("record_type", -1);
		tv_record_tye = (TextView) findViewById(R.id.tv_record_tye);
		ib_back = (ImageView) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		if (record_type == 0) {
			tv_record_tye.setText("洗前照片");
		} else if (record_type == 1) {
			tv_record_tye.setText("洗后照片");
		}
		listView = (ListView) findViewById(R.id.list_record_pic);
		adapter = new NewAdapterRecordPic(this);
		// Attached before the request so the list is ready when the callback refreshes it.
		listView.setAdapter(adapter);
	}

	private void initContent() {
		account = CarWaitorCache.getInstance().getAccount();
		GetTransactionPhotoListHttpAction getPhotoList = new GetTransactionPhotoListHttpAction(tId, account);
		getPhotoList.setCallback(this);
		HttpManager.getInstance().requestPost(getPhotoList);
	}

	@Override
	public void doOnSuccess(Object object, AbsHttpAction action) {
		if (action instanceof GetTransactionPhotoListHttpAction) {
			TransactionPhotoResult result = (TransactionPhotoResult) object;
			if (record_type == 0) {
				adapter.setList(result.getBeforePic());
			} else if (record_type == 1) {
				adapter.setList(result.getAfterPic());
			}
			// Runs even when record_type is neither 0 nor 1, in which case the adapter keeps its
			// earlier contents.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doOnFailure(Object object, Throwable e) {
		// A failure is only logged, so the list keeps whatever the adapter held before.
		Log.e("成功", "成功");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}

	}
}

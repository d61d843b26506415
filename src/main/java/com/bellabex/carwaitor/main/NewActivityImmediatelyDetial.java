/*
 * Shows the details of one wash order, found by the "tId" long extra, and offers shortcuts from
 * it. onCreate binds views and click listeners first, then initContent shows a progress dialog and
 * posts a GetTransactionInfoHttpAction with the cached account. doOnSuccess stores the returned
 * Transaction and fills the text views through setView. Until that response arrives, transaction
 * stays null, so the before-wash, after-wash and navigation rows show a toast instead of acting,
 * while the dial and data-analysis rows do not depend on it.
 */
package com.bellabex.carwaitor.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.RecordActivity;
import com.bellabex.carwaitor.TransactionDetailActivity;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetTransactionInfoHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionResult;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.OpenFiles;
import com.bellabex.util.ViewUtil;

public class NewActivityImmediatelyDetial extends BaseActivity implements View.OnClickListener, AbsHttpAction.IHttpActionUICallBack {

	/**
	 * Order id from the launching intent, or -1 when the extra is absent; it is passed unchanged
	 * to the request and to RecordActivity.
	 */
	protected long tId;
	private TextView tv_order_number, tv_service_time,tv_owner_name, tv_service_items, tv_total, tv_remark, 
		tv_car, tv_address, tv_relation_owner;
	
	private ImageView ib_back;
	protected RelativeLayout rela_relation_owner, rela_enter_navigation, rela_before_wash, rela_after_wash, rela_data_analysis;
	/**
	 * Null until doOnSuccess assigns it, and stays null after a failed request, which is why the
	 * click handlers check it first.
	 */
	private Transaction transaction;
	protected Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_order_detail);
		// The key read here is "tId", while RecordActivity is handed the same value under "tid".
		tId = getIntent().getLongExtra("tId", -1);
		// Views are bound before the request goes out, so setView, reached from the callback,
		// works on assigned fields.
		initView();
		initContent();
	}
	
	private void initContent() {
		showDialog();
		account = CarWaitorCache.getInstance().getAccount();
		GetTransactionInfoHttpAction action = new GetTransactionInfoHttpAction(tId, account);
		action.setCallback(this);
		// The reply arrives through doOnSuccess or doOnFailure, and both dismiss the dialog opened
		// above.
		HttpManager.getInstance().requestPost(action);
	}

	private void initView() {
		ib_back = (ImageView) findViewById(R.id.ib_back);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_service_time = (TextView) findViewById(R.id.tv_service_time);
		tv_owner_name = (TextView) findViewById(R.id.tv_owner_name);
		tv_service_items = (TextView) findViewById(R.id.tv_service_items);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		
		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_relation_owner = (TextView) findViewById(R.id.tv_relation_owner);
		
		rela_relation_owner = (RelativeLayout) findViewById(R.id.rela_relation_owner);
		rela_enter_navigation = (RelativeLayout) findViewById(R.id.rela_enter_navigation);
		rela_before_wash = (RelativeLayout) findViewById(R.id.rela_before_wash);
		rela_after_wash = (RelativeLayout) findViewById(R.id.rela_after_wash);
		rela_data_analysis = (RelativeLayout) findViewById(R.id.rela_data_analysis);
		
		rela_relation_owner.setOnClickListener(this);
		rela_enter_navigation.setOnClickListener(this);
		rela_before_wash.setOnClickListener(this);
		rela_after_wash.setOnClickListener(this);
		rela_data_analysis.setOnClickListener(this);
		
		ib_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.rela_before_wash:
			if( transaction == null ) {
				ViewUtil.showToast("请刷新后重试！", this);
				break;
			}
			Intent before = new Intent(this, RecordActivity.class);
			before.putExtra("tid",tId);
			// Record type 0 means before-wash and 1 after-wash; the state travels as its enum
			// ordinal, so the receiver must read it against the same enum order.
			before.putExtra("record_type", 0);
			before.putExtra("transaction_state", transaction.getState().ordinal());
			startActivityForResult(before, TransactionDetailActivity.INTENT_REQUESTCODE_RECORD_BEFORE);
			break;

		case R.id.rela_after_wash:
			if( transaction == null ) {
				ViewUtil.showToast("请刷新后重试！", this);
				break;
			}
			Intent after = new Intent(this, RecordActivity.class);
			after.putExtra("record_type", 1);
			after.putExtra("tid",tId);
			after.putExtra("transaction_state", transaction.getState().ordinal());
			startActivityForResult(after, TransactionDetailActivity.INTENT_REQUESTCODE_RECORD_AFTER);
			break;

		case R.id.rela_relation_owner:
			try{
				// Dials whatever tv_relation_owner holds, which setView fills from getUserPhone;
				// any exception while building or starting the intent ends in a toast rather than
				// a crash.
				Intent call = OpenFiles.getDialIntent(tv_relation_owner.getText().toString());
				startActivity(call);
			}catch (Exception e) {
				ViewUtil.showToast("拨号失败", NewActivityImmediatelyDetial.this);
			}
			break;

		case R.id.rela_enter_navigation:
			if( transaction == null ) {
				ViewUtil.showToast("请刷新后重试！", this);
				break;
			}
			// Navigation needs both the last fix from LocationTask and the order's coordinates; if
			// either is missing it stops with a toast.
			AMapLocation myLocation = LocationTask.getInstance().getLastLocation();
			LatLng latlng = transaction.getLatLng();
			if( (latlng==null) || (myLocation == null) ) {
				ViewUtil.showToast("无法导航", NewActivityImmediatelyDetial.this);
				break;
			}
			// Addresses go through Uri.encode so spaces or '&' cannot break the query, and if no
			// app handles the URI, startActivity throws ActivityNotFoundException, which lands in
			// the catch below.
			try{
				// Open the AMap app with a route from the current location to the order address
				Intent intent = new Intent(
		                "android.intent.action.VIEW",
		                Uri.parse("androidamap://route?" +
		                        "sourceApplication=DD洗车" +
		                  "&slat="  + myLocation.getLatitude() + 
		                  "&slon="  + myLocation.getLongitude() + 
		                  "&sname="  + Uri.encode(myLocation.getAddress()) + 
		                        "&dlat=" + transaction.getLatLng().latitude + 
		                        "&dlon=" + transaction.getLatLng().longitude + 
		                        "&dname=" + Uri.encode(transaction.getAddress()) + 
		                  "&dev=0" + 
		                        "&m=0" + 
		                        "&t=1"));
				startActivity(intent);
			}catch (Exception e) {
				ViewUtil.showToast("无法导航", NewActivityImmediatelyDetial.this);
			}
			break;
		case R.id.rela_data_analysis:
			// Opens with no extras and without checking transaction, so it works before the order
			// has loaded.
			Intent analysis = new Intent(this,NewActivityCarDataAnalysis.class);
			startActivity(analysis);
			break;

		default:
			break;
		}
	}

	@Override
	public void doOnSuccess(Object object, AbsHttpAction action) {
		hideDialog();
		// Only the order-info action is handled, and its payload is cast to TransactionResult.
		if (action instanceof GetTransactionInfoHttpAction) {
			transaction = ((TransactionResult)object).transaction;
			setView();
		}
	}
	
	@Override
	public void doOnFailure(Object object, Throwable e) {
		// A failure only closes the dialog, so the views keep their layout defaults and the
		// guarded rows keep showing the retry toast.
		hideDialog();
	}
	
	private void setView() {
		if( transaction != null ) {
			tv_order_number.setText(transaction.getOrderId());
			// getIs_preorder must be non-null, since equals is called on it; "0" shows the
			// expected arrival time, "1" the formatted date, and any other value leaves the field
			// unchanged.
			if (transaction.getIs_preorder().equals("0")) {
				tv_service_time.setText(transaction.getExpect_arrive_time());			
			} else if(transaction.getIs_preorder().equals("1")) {
				tv_service_time.setText(transaction.getShowDateString());
			}
			tv_owner_name.setText(transaction.getUserName());
			tv_service_items.setText(transaction.getServiceName());
			
			// For example, money 35.5 with voucher info "10" and voucher name "V" gives
			// "35.50(10元V)"; with no voucher name it gives just "35.50".
			String totalStr = String.format("%.2f", transaction.getMoney());
			if( transaction.getVoucherName()!=null ) {
				totalStr += "(" +transaction.getVoucherInfo()+"元"+transaction.getVoucherName()+")";
			}
			tv_total.setText(totalStr);
			tv_remark.setText(transaction.getRemark());
			
			tv_car.setText(transaction.getCarShowString());
			tv_address.setText(transaction.getAddress());
			tv_relation_owner.setText(transaction.getUserPhone());
		}
	}
}

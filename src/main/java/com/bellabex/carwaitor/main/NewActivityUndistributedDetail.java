package com.bellabex.carwaitor.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.ComfirmTransactionHttpAction;
import com.bellabex.carwaitor.http.action.GetTransactionInfoHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionResult;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.OpenFiles;
import com.bellabex.util.ViewUtil;

/**
 * 未分配订单（可抢单）和历史订单的详情。
 * 由"tId"指定订单，"type"为0是未分配订单（默认），1是历史订单。
 */
public class NewActivityUndistributedDetail extends BaseActivity implements View.OnClickListener, AbsHttpAction.IHttpActionUICallBack {
	/**
	 * 未分配的订单，可以抢单
	 */
	public static final int TYPE_UNDISTRIBUTED = 0;
	/**
	 * 历史订单，可以查看洗前/洗后照片
	 */
	public static final int TYPE_HISTORY = 1;

	private long tId;
	private int type;
	private TextView tv_order_number, tv_service_time, tv_owner_name, tv_service_items, tv_total, tv_remark,
		tv_car, tv_address, tv_relation_owner;

	private ImageView ib_back;
	private RelativeLayout rela_relation_owner, rela_enter_navigation, rela_before_wash, rela_after_wash, rela_data_analysis;
	private Button btn_grab_order;
	private Transaction transaction;
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_activity_undistributed_detail);
		tId = getIntent().getLongExtra("tId", -1);
		type = getIntent().getIntExtra("type", TYPE_UNDISTRIBUTED);
		initView();
		initContent();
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
		btn_grab_order = (Button) findViewById(R.id.btn_grab_order);

		// 数据分析只用于已接的订单
		rela_data_analysis.setVisibility(View.GONE);
		rela_enter_navigation.setOnClickListener(this);
		if (type == TYPE_HISTORY) {
			// 历史订单：联系车主、查看洗前/洗后照片
			btn_grab_order.setVisibility(View.GONE);
			rela_relation_owner.setOnClickListener(this);
			rela_before_wash.setOnClickListener(this);
			rela_after_wash.setOnClickListener(this);
		} else {
			// 未分配订单：只能抢单，接单前不显示车主电话
			rela_relation_owner.setVisibility(View.GONE);
			rela_before_wash.setVisibility(View.GONE);
			rela_after_wash.setVisibility(View.GONE);
			btn_grab_order.setVisibility(View.VISIBLE);
			btn_grab_order.setOnClickListener(this);
		}
		ib_back.setOnClickListener(this);
	}

	private void initContent() {
		showDialog();
		account = CarWaitorCache.getInstance().getAccount();
		GetTransactionInfoHttpAction getTid = new GetTransactionInfoHttpAction(tId, account);
		getTid.setCallback(this);
		HttpManager.getInstance().requestPost(getTid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_grab_order:
			showDialog();
			ComfirmTransactionHttpAction comfirmTransaction = new ComfirmTransactionHttpAction(
					account, tId, "抢单");
			comfirmTransaction.setCallback(this);
			HttpManager.getInstance().requestPost(comfirmTransaction);
			break;
		case R.id.rela_before_wash:
			Intent before = new Intent(this, NewActivityRcordPicViewPager.class);
			before.putExtra("tId", tId);
			before.putExtra("record_type", 0);
			startActivity(before);
			break;
		case R.id.rela_after_wash:
			Intent after = new Intent(this, NewActivityRcordPicViewPager.class);
			after.putExtra("tId", tId);
			after.putExtra("record_type", 1);
			startActivity(after);
			break;
		case R.id.rela_enter_navigation:
			if( transaction == null ) {
				ViewUtil.showToast("请刷新后重试！", this);
				break;
			}
			AMapLocation myLocation = LocationTask.getInstance().getLastLocation();
			LatLng latlng = transaction.getLatLng();
			if( (latlng==null) || (myLocation == null) ) {
				ViewUtil.showToast("无法导航", NewActivityUndistributedDetail.this);
				break;
			}
			try{
				// 打开高德地图，规划从当前位置到订单地址的路线
				Intent intent = new Intent(
						"android.intent.action.VIEW",
						Uri.parse("androidamap://route?" +
								"sourceApplication=" + getString(R.string.app_name) +
								"&slat="  + myLocation.getLatitude() +
								"&slon="  + myLocation.getLongitude() +
								"&sname="  + myLocation.getAddress() +
								"&dlat=" + latlng.latitude +
								"&dlon=" + latlng.longitude +
								"&dname=" + transaction.getAddress() +
								"&dev=0" +
								"&m=0" +
								"&t=1"));
				startActivity(intent);
			}catch (Exception e) {
				ViewUtil.showToast("无法导航", NewActivityUndistributedDetail.this);
			}
			break;
		case R.id.rela_relation_owner:
			try{
				Intent call = OpenFiles.getDialIntent(tv_relation_owner.getText().toString());
				startActivity(call);
			}catch (Exception e) {
				ViewUtil.showToast("拨号失败", NewActivityUndistributedDetail.this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void doOnSuccess(Object object, AbsHttpAction action) {
		hideDialog();
		if (action instanceof GetTransactionInfoHttpAction) {
			transaction = ((TransactionResult) object).transaction;
			setView();
		} else if (action instanceof ComfirmTransactionHttpAction) {
			ViewUtil.showToast("接单成功", this);
			finish();
		}
	}

	@Override
	public void doOnFailure(Object object, Throwable e) {
		hideDialog();
	}

	private void setView() {
		if( transaction != null ) {
			tv_order_number.setText(transaction.getOrderId());
			if (transaction.getIs_preorder().equals("0")) {
				tv_service_time.setText(transaction.getExpect_arrive_time());
			} else if(transaction.getIs_preorder().equals("1")) {
				tv_service_time.setText(transaction.getShowDateString());
			}
			tv_owner_name.setText(transaction.getUserName());
			tv_service_items.setText(transaction.getServiceName());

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

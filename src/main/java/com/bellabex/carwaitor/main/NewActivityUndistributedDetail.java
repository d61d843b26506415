/*
 * Reuses the immediate-order detail screen and trims it by type. The data analysis row is always
 * hidden; for a grabbable order, the owner contact and wash photo rows are also hidden and a grab
 * button is shown. Grabbing posts a confirm request with this screen as the callback, and its
 * success closes the screen; other clicks and replies go to the parent.
 */
package com.bellabex.carwaitor.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.http.action.ComfirmTransactionHttpAction;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.ViewUtil;

/**
 * 未分配订单（可抢单）和历史订单的详情，显示方式同 NewActivityImmediatelyDetial。
 * 由"tId"指定订单，"type"为0是未分配订单（默认），1是历史订单。
 */
public class NewActivityUndistributedDetail extends NewActivityImmediatelyDetial {
	/**
	 * 未分配的订单，可以抢单
	 */
	public static final int TYPE_UNDISTRIBUTED = 0;
	/**
	 * 历史订单，可以查看洗前/洗后照片
	 */
	public static final int TYPE_HISTORY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than 1 counts as grabbable; for example, a missing extra or a value of 2
		// both show the grab button.
		int type = getIntent().getIntExtra("type", TYPE_UNDISTRIBUTED);
		// 数据分析只用于已接的订单
		rela_data_analysis.setVisibility(View.GONE);
		if (type != TYPE_HISTORY) {
			// 未分配订单：只能抢单，接单前不显示车主电话
			rela_relation_owner.setVisibility(View.GONE);
			rela_before_wash.setVisibility(View.GONE);
			rela_after_wash.setVisibility(View.GONE);
			Button grabBtn = (Button) findViewById(R.id.btn_grab_order);
			grabBtn.setVisibility(View.VISIBLE);
			grabBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_grab_order:
			// The dialog is hidden in doOnSuccess once the request succeeds.
			showDialog();
			ComfirmTransactionHttpAction comfirmTransaction = new ComfirmTransactionHttpAction(
					account, tId, "抢单");
			comfirmTransaction.setCallback(this);
			HttpManager.getInstance().requestPost(comfirmTransaction);
			break;
		case R.id.rela_before_wash:
			showRecordPics(0);
			break;
		case R.id.rela_after_wash:
			showRecordPics(1);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 历史订单查看洗前(0)/洗后(1)照片
	 */
	private void showRecordPics(int recordType) {
		Intent intent = new Intent(this, NewActivityRcordPicViewPager.class);
		intent.putExtra("tId", tId);
		intent.putExtra("record_type", recordType);
		startActivity(intent);
	}

	@Override
	public void doOnSuccess(Object object, AbsHttpAction action) {
		// Only the grab reply is handled here; replies to the parent's own requests still reach
		// its doOnSuccess.
		if (action instanceof ComfirmTransactionHttpAction) {
			hideDialog();
			ViewUtil.showToast("接单成功", this);
			finish();
		} else {
			super.doOnSuccess(object, action);
		}
	}
}

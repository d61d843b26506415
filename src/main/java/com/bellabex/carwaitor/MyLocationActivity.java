/*
 * Reuses the parent map screen and changes only its title bar and its loading: the title is
 * replaced, the right button is hidden, and refresh is emptied so no orders are ever fetched.
 */
package com.bellabex.carwaitor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 我的服务区域：TransactionMapActivity 的地图上只显示服务区域和自己的位置，不加载订单
 */
public class MyLocationActivity extends TransactionMapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) this.findViewById(R.id.common_titlebar_titletv)).setText("服务区域");
		this.findViewById(R.id.common_titlebar_rightbtn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void refresh() {
		// 不显示订单
	}
}

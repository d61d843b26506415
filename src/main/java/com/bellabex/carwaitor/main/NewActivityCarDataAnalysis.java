/*
 * Shows the data analysis layout with its title set, the right title button hidden and the left
 * title button closing the screen; it loads no data.
 */
package com.bellabex.carwaitor.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.R;

/**
 * 车辆数据分析，暂无数据来源，只显示标题和返回
 */
public class NewActivityCarDataAnalysis extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_activity_car_data_analysis);

		TextView titleTv = (TextView) findViewById(R.id.common_titlebar_titletv);
		titleTv.setText("数据分析");
		Button rightBtn = (Button) findViewById(R.id.common_titlebar_rightbtn);
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
		rightBtn.setVisibility(View.INVISIBLE);
		Button leftBtn = (Button) findViewById(R.id.common_titlebar_leftbtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

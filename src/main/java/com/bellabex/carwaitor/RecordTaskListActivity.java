/*
 * Sets up a titled list screen for pending record tasks: onCreate inflates the layout, then wires
 * the views and the title-bar listener in that order, and the left button closes the activity
 * while the right one is hidden.
 */
package com.bellabex.carwaitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 记录洗前和洗后照片的记录任务锁对应的界面
 * 
 */
public class RecordTaskListActivity extends BaseActivity {

	private ListView listView;

	private Button leftButton;
	private Button rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_task_list_act);

		initViews();
		initListener();
		initContent();
	}

	private void initViews() {
		leftButton = (Button) findViewById(R.id.common_titlebar_leftbtn);
		rightButton = (Button) findViewById(R.id.common_titlebar_rightbtn);
		// Hidden here, so of the two buttons only the left one can be tapped.
		rightButton.setVisibility(View.GONE);
		TextView titleTv = (TextView) findViewById(R.id.common_titlebar_titletv);
		titleTv.setText("未上单记录列表");

		listView = (ListView) findViewById(R.id.record_task_lv);
	}

	private void initListener() {
		ClickListener listener = new ClickListener();
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	private void initContent() {

	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == leftButton) {
				finish();
			}
		}
	}

	/**
	 * Hands each message on to the base Handler without further handling.
	 */
	private class ActHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

}

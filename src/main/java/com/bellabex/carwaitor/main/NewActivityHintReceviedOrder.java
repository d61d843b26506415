/*
 * A prompt screen with one confirm button; pressing it calls
 * NewMainActivity.hintReceviedOrder(true) and then closes the prompt.
 */
package com.bellabex.carwaitor.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.NewMainActivity;
import com.bellabex.carwaitor.R;

/**
 * 收到新订单时弹出的提示，点击按钮后主界面切到订单页
 */
public class NewActivityHintReceviedOrder extends BaseActivity implements View.OnClickListener {
	private Button btn_hint_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_activity_hint_recevied_order);
		btn_hint_confirm = (Button) findViewById(R.id.btn_hint_confirm);
		btn_hint_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hint_confirm:
			NewMainActivity.hintReceviedOrder(true);
			finish();
			break;

		// No other view registers this listener, so no other ids arrive here.
		default:
			break;
		}
	}
}

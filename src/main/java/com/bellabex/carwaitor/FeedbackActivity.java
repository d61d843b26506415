/*
 * Lets the user send a feedback text and shows the installed app's version name. Submitting
 * non-empty text shows a progress dialog and posts a FeedbackHttpAction with the account read from
 * CarWaitorCache at start-up. Success hides the dialog, confirms with a toast and closes the
 * screen, while failure only hides the dialog so the text can be sent again.
 */
package com.bellabex.carwaitor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.FeedbackHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.ViewUtil;

public class FeedbackActivity extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack {
	private TextView tv_versionneme;    //版本号显示文本控件
	private Button rightButton, leftButton;
	private EditText feedbackEt;

	/**
	 * Read once in initContent and sent with every submission.
	 */
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_act);
		initViews();
		initListener();
		initContent();
	}

	private void initViews() {
		leftButton = (Button) findViewById(R.id.common_titlebar_leftbtn);
		rightButton = (Button) findViewById(R.id.common_titlebar_rightbtn);
		rightButton.setText(R.string.submit);
		TextView titleTv = (TextView) findViewById(R.id.common_titlebar_titletv);
		titleTv.setText(R.string.feedback);

		feedbackEt = (EditText) findViewById(R.id.feedback_feedback_et);
		tv_versionneme = (TextView) findViewById(R.id.tv_versionneme);        //版本号显示文本控件
	}

	private void initListener() {
		ClickListener listener = new ClickListener();
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	private void initContent() {
		account = CarWaitorCache.getInstance().getAccount();
		String pkName = this.getPackageName();
		try {
			//版本号
			PackageInfo info = getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS);
			tv_versionneme.setText("版本号:" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		hideDialog();
		ViewUtil.showToast(R.string.submit_success, this);
		finish();
	}

	@Override
	public void doOnFailure(Object obj, Throwable e) {
		hideDialog();
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == leftButton) {
				finish();
			} else if (view == rightButton) {
				String feedback = feedbackEt.getText().toString();
				// The text is not trimmed, so input made only of spaces is still sent.
				if (feedback.length() < 1) {
					ViewUtil.showToast(R.string.please_input_feedback, FeedbackActivity.this);
				} else {
					showDialog();
					FeedbackHttpAction action = new FeedbackHttpAction(account, feedback);
					action.setCallback(FeedbackActivity.this);
					// This activity receives the callback and closes the dialog opened above.
					HttpManager.getInstance().requestPost(action);
				}
			}
		}

	}
}

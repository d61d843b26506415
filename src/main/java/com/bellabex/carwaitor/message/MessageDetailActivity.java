/*
 * Displays one notice message and tells the server it has been read. onCreate finishes at once
 * when there is no account. Otherwise it takes the message id from the intent and requests the
 * details, and a successful detail reply fills the views and sends a read confirmation straight
 * away. A successful confirmation marks the loaded message read and pushes that change to the list
 * screen through MessageActivity.refreshNotice. Each request shows the progress dialog, and each
 * reply, success or failure, hides it.
 */
package com.bellabex.carwaitor.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.ConfirmReadMessageHttpAction;
import com.bellabex.carwaitor.http.action.MessageDetailHttpAction;
import com.bellabex.carwaitor.http.server.data.MessageDetailResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.constant.ServerConstant;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.server.data.CommonResult;

public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener, AbsHttpAction.IHttpActionUICallBack {

	public static final String INTENT_EXTRA_MESSAGE_ID = "message_id";

	private Button leftBtn;
	private Button rightBtn;
	private TextView titletTv;

	private LinearLayout rootLl;
	private RelativeLayout hasReadRl;
	private RelativeLayout confirmRl;
	private Button confirmBtn;
	private TextView messageTitleTv;
	private TextView messageSenderTv;
	private TextView messageTimeTv;
	private TextView messageContentTv;

	private long messageId;
	private Account account;
	private NoticeMessage noticeMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initView();
		initListener();
		initContent();
	}

	private void initView() {
		leftBtn = (Button) findViewById(R.id.common_titlebar_leftbtn);
		rightBtn = (Button) findViewById(R.id.common_titlebar_rightbtn);
		titletTv = (TextView) findViewById(R.id.common_titlebar_titletv);

		rightBtn.setVisibility(View.INVISIBLE);

		titletTv.setText("通知消息详情");

		rootLl = (LinearLayout) findViewById(R.id.root_ll);

		hasReadRl = (RelativeLayout) findViewById(R.id.has_read_rl);

		confirmRl = (RelativeLayout) findViewById(R.id.confirm_btn_rl);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);

		messageTitleTv = (TextView) findViewById(R.id.msg_title_tv);
		messageSenderTv = (TextView) findViewById(R.id.msg_sender_tv);
		messageTimeTv = (TextView) findViewById(R.id.msg_time_tv);
		messageContentTv = (TextView) findViewById(R.id.msg_content_tv);
	}

	private void initListener() {
		leftBtn.setOnClickListener(this);

		confirmBtn.setOnClickListener(this);
	}

	private void initContent() {

		account = CarWaitorCache.getInstance().getAccount();

		if (account == null) {
			finish();
			return;
		}

		// -1 is the default when the intent carries no id; fetchMessageDetail and confirmRead both
		// finish the screen on that value.
		messageId = getIntent().getLongExtra(INTENT_EXTRA_MESSAGE_ID, -1);

		fetchMessageDetail();
	}

	private void fetchMessageDetail() {
		if (messageId == -1) {
			finish();
			return;
		} else {
			showDialog();
			MessageDetailHttpAction action = new MessageDetailHttpAction(
					account, messageId);
			action.setCallback(MessageDetailActivity.this);
			HttpManager.getInstance().requestPost(action);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == leftBtn) {
			finish();
		} else if (view == confirmBtn) {
			confirmRead();
		}
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		if (action instanceof MessageDetailHttpAction) {
			hideDialog();
			MessageDetailResult messageDetailResult = (MessageDetailResult) obj;
			setMessageContentView(messageDetailResult);
			// The confirmation is sent after the detail reply, not with the request, so by the
			// time its reply arrives noticeMessage normally holds the loaded message.
			confirmRead();
		} else if (action instanceof ConfirmReadMessageHttpAction) {
			hideDialog();
			CommonResult commonResult = (CommonResult) obj;
			// Both conditions are needed: a failed return code leaves the item unread, and without
			// loaded details there is no message object to mark or to pass to the list.
			if (commonResult.ret == ServerConstant.RETCODE_SUCCESS && noticeMessage != null) {
			    noticeMessage.setHasRead(true);
			    MessageActivity.refreshNotice(noticeMessage);
			}
		}
	}

	private void confirmRead() {
		if (messageId == -1) {
			finish();
			return;
		} else {
			showDialog();
			ConfirmReadMessageHttpAction action = new ConfirmReadMessageHttpAction(
					account, messageId);
			action.setCallback(MessageDetailActivity.this);
			HttpManager.getInstance().requestPost(action);
		}
	}

	private void setMessageContentView(
			MessageDetailResult messageDetailResult) {
		// Kept in a field so a later confirmation can mark this same object read.
		this.noticeMessage = messageDetailResult.noticeMessage;
		Log.e("消息", String.valueOf(noticeMessage));
		// With no message in the reply, the views stay unfilled and rootLl keeps its layout
		// visibility.
		if (noticeMessage != null) {
			rootLl.setVisibility(View.VISIBLE);
			messageTitleTv.setText(noticeMessage.getTitle());
			messageTimeTv.setText(noticeMessage.getSendTime());
			messageSenderTv.setText(noticeMessage.getSender());
			messageContentTv.setText(noticeMessage.getContent());
		}
	}

	@Override
	public void doOnFailure(Object obj, Throwable error) {
		// Only the dialog is hidden; the screen stays open with whatever it already shows.
		hideDialog();
	}

}

/*
 * Shows one car-wash order's details for a service worker and runs the actions that can be taken
 * on it. onCreate finds the views, attaches one shared click listener, reads the order id from the
 * launching intent and requests the order. onResume requests it again. Each successful fetch or
 * confirm replaces the shared transaction field and redraws through setTransactionView, which
 * picks the visible buttons from the order state. Clicks either post HTTP actions whose results
 * come back to doOnSuccess or doOnFailure, or open a child screen whose result onActivityResult
 * handles.
 */
package com.bellabex.carwaitor;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.CancelTransactionHttpAction;
import com.bellabex.carwaitor.http.action.ComfirmTransactionHttpAction;
import com.bellabex.carwaitor.http.action.CompleteTransactionHttpAction;
import com.bellabex.carwaitor.http.action.ContactedHttpAction;
import com.bellabex.carwaitor.http.action.GetTransactionInfoHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionResult;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.server.data.TransactionState;
import com.bellabex.util.OpenFiles;
import com.bellabex.util.ViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity itself is the callback for the HTTP actions that set one, so doOnSuccess tells
 * responses apart by the action's class.
 */
public class TransactionDetailActivity extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack{

	private Button beforeWashBtn, afterWashBtn, rightButton,completeWashBtn,receiveOrderBtn,delayServiceBtn;
	private Button leftButton;
	private TextView usernameTv,mobilenoTv,carInfoTv,addressTv,remarkTv,moneyTv,orderNumberTv,orderTimeTv,typeTv;
	private ViewGroup operateLayout,addressLayout,appraiseLayout,waxLayout;

	private RatingBar appraiseRb;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult acts on the after-wash, cancel
	 * and delay codes and ignores the before-wash one, although onResume still refetches after any
	 * child screen returns.
	 */
	public static final int INTENT_REQUESTCODE_RECORD_BEFORE = 1;
	public static final int INTENT_REQUESTCODE_RECORD_AFTER = 2;
	public static final int INTENT_REQUESTCODE_CANCEL_TRANSACTION = 3;
	public static final int INTENT_REQUESTCODE_DELAY_TRANSACTION = 4;
	/**
	 * Boolean extra read from the after-wash record screen's result and the cancel screen's
	 * result; true closes this screen as well.
	 */
	public static final String INTENT_RESULT_SHOULD_FINISH = "shouldFinish";
	public static final String INTENT_RESULT_TID = "tId";
	public static final String INTENT_EXTRA_TRANSACTIONID = "transactionid";
	/**
	 * Null until the first response arrives, and setTransactionView does nothing while it is null.
	 */
	private Transaction transaction;
	private Account account;

	/**
	 * Order id from the launching intent, or -1 when the extra is missing. It is sent with the
	 * fetch, complete, confirm and contacted requests and handed to the record and cancel screens.
	 */
	private long tId;
	
	public static final int INTENT_RESULTCODE_COMPLETE=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_detail_act);
		initViews();
		initListener();
		initContent();
	}
	
	private void initViews() {
		leftButton=(Button) findViewById(R.id.common_titlebar_leftbtn);
		
		rightButton = (Button) findViewById(R.id.common_titlebar_rightbtn);
		// The title-bar button is labelled cancel but starts hidden; its click opens the cancel
		// screen.
		rightButton.setText(R.string.cancel);
		rightButton.setVisibility(View.GONE);
		TextView titleTv=(TextView) findViewById(R.id.common_titlebar_titletv);
		titleTv.setText(R.string.order_detail);
		moneyTv=(TextView) findViewById(R.id.td_money_tv);
		completeWashBtn=(Button) findViewById(R.id.td_complete_wash_btn);
		usernameTv=(TextView) findViewById(R.id.td_username_tv);
		mobilenoTv=(TextView) findViewById(R.id.td_mobileno_tv);
		carInfoTv=(TextView) findViewById(R.id.td_car_info_tv);
		addressTv=(TextView) findViewById(R.id.td_car_address_tv);
		addressLayout=(ViewGroup) findViewById(R.id.td_car_address_layout);
		remarkTv=(TextView) findViewById(R.id.td_remark_tv);
		orderNumberTv=(TextView) findViewById(R.id.td_order_number_tv);
		orderTimeTv=(TextView) findViewById(R.id.td_order_time_tv);
		operateLayout=(ViewGroup) findViewById(R.id.td_operate_layout);
		appraiseRb=(RatingBar) findViewById(R.id.td_appraise_rb);
		appraiseLayout=(ViewGroup) findViewById(R.id.td_appraised_layout);
		afterWashBtn = (Button) findViewById(R.id.td_record_after_wash_btn);
		receiveOrderBtn = (Button) findViewById(R.id.td_receive_order_btn);
		beforeWashBtn = (Button) findViewById(R.id.td_record_before_wash_btn);
		delayServiceBtn = (Button) findViewById(R.id.td_delay_service_btn);
		waxLayout=(ViewGroup) findViewById(R.id.td_wax_layout);
		typeTv= (TextView) findViewById(R.id.server_type_tv);
		
		
		completeWashBtn.setVisibility(View.GONE);
	}
	
	private void initListener() {
		// A single listener serves every clickable view, and onClick branches by comparing view
		// identity.
		ClickListener clickListener = new ClickListener();
		leftButton.setOnClickListener(clickListener);
		completeWashBtn.setOnClickListener(clickListener);
		beforeWashBtn.setOnClickListener(clickListener);
		afterWashBtn.setOnClickListener(clickListener);
		addressLayout.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		receiveOrderBtn.setOnClickListener(clickListener);
		mobilenoTv.setOnClickListener(clickListener);
		delayServiceBtn.setOnClickListener(clickListener);
	}
	

	private void initContent() {
		// The cached account may be null. sendContactedReq checks for that; the other requests
		// pass it on as it is.
		account = CarWaitorCache.getInstance().getAccount();
			// The loading dialog is closed by either doOnSuccess or doOnFailure.
			showDialog();
			tId = getIntent().getLongExtra(INTENT_EXTRA_TRANSACTIONID, -1);
			requestTransactionInfo();
	}
	
	/**
	 * 请求订单信息
	 */
	private void requestTransactionInfo() {
		GetTransactionInfoHttpAction getTransactionInfoHttpAction = new GetTransactionInfoHttpAction(tId, account);
		getTransactionInfoHttpAction.setCallback(this);
		HttpManager.getInstance().requestPost(getTransactionInfoHttpAction);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so opening the screen sends two info requests,
		// and both responses redraw the view. It also refreshes the order whenever a child screen
		// returns.
		requestTransactionInfo();
	}
	
	private void setTransactionView() {
		if(transaction!=null){
		carInfoTv.setText(transaction.getCarShowString());
		addressTv.setText(transaction.getAddress());
		// Phone numbers in the remark become tappable spans. LinkMovementMethod is needed, or a
		// ClickableSpan never receives the tap.
		remarkTv.setText(translateToSpan(transaction.getRemark()));
		remarkTv.setMovementMethod(LinkMovementMethod.getInstance());
		usernameTv.setText(transaction.getUserName());
		mobilenoTv.setText(transaction.getUserPhone());
		orderNumberTv.setText(transaction.getOrderId());
		orderTimeTv.setText(transaction.getShowDateString());
		typeTv.setText(transaction.getServiceName());
		// CREATE shows only the grab button. DISTRIBUTED and DELAY_SERVICE show record-before.
		// SERVICING shows record-after. COMPLETE and later show both record buttons. Any other
		// state hides the whole operate area. The delay button is hidden in every branch.
		if (transaction.getState().equals(TransactionState.CREATE)) {
			//创建状态只显示【抢单】
			delayServiceBtn.setVisibility(View.GONE);
			beforeWashBtn.setVisibility(View.GONE);
			afterWashBtn.setVisibility(View.GONE);
			receiveOrderBtn.setVisibility(View.VISIBLE);
			operateLayout.setVisibility(View.VISIBLE);
			
		}
		//已分配状态 【记录洗车前】
		else if (transaction.getState().equals(TransactionState.DISTRIBUTED)) {
			delayServiceBtn.setVisibility(View.GONE);
			beforeWashBtn.setVisibility(View.VISIBLE);
			afterWashBtn.setVisibility(View.GONE);
			receiveOrderBtn.setVisibility(View.GONE);
			operateLayout.setVisibility(View.VISIBLE);

		}else if (TransactionState.DELAY_SERVICE.equals(transaction.getState())) {
			delayServiceBtn.setVisibility(View.GONE);
			beforeWashBtn.setVisibility(View.VISIBLE);
			afterWashBtn.setVisibility(View.GONE);
			receiveOrderBtn.setVisibility(View.GONE);
			operateLayout.setVisibility(View.VISIBLE);

		} // 洗车中状态 【记录洗车后】
		else if (transaction.getState().equals(TransactionState.SERVICING)) {
			delayServiceBtn.setVisibility(View.GONE);
			beforeWashBtn.setVisibility(View.GONE);
			afterWashBtn.setVisibility(View.VISIBLE);
			operateLayout.setVisibility(View.VISIBLE);
			receiveOrderBtn.setVisibility(View.GONE);
			
			
		// 完成及之后的状态 【查看洗车前】【查看洗车后】
		} else if (transaction.getState().ordinal() >= TransactionState.COMPLETE.ordinal()) {
			delayServiceBtn.setVisibility(View.GONE);
			beforeWashBtn.setVisibility(View.VISIBLE);
			afterWashBtn.setVisibility(View.VISIBLE);
			operateLayout.setVisibility(View.VISIBLE);
			receiveOrderBtn.setVisibility(View.GONE);

		} else {
			delayServiceBtn.setVisibility(View.GONE);
			beforeWashBtn.setVisibility(View.GONE);
			afterWashBtn.setVisibility(View.GONE);
			receiveOrderBtn.setVisibility(View.GONE);
			operateLayout.setVisibility(View.GONE);
		}
		
		// Two decimals in the default locale; for example, 25.5 becomes "25.50". With a voucher
		// whose info is 10 and name is X, the text becomes "25.50(10元X)".
		String moneyString=String.format("%.2f", transaction.getMoney());
		if (transaction.getVoucherName() != null) {
			moneyString+="("+transaction.getVoucherInfo()+"元"+transaction.getVoucherName()+")";
		}
		moneyTv.setText(moneyString);
		
		// A rating of 0 or less means not yet rated and hides the rating block.
		if (transaction.getApprise() > 0) {
			appraiseLayout.setVisibility(View.VISIBLE);
			appraiseRb.setProgress(transaction.getApprise());
		} else {
			appraiseLayout.setVisibility(View.GONE);
		}
		
    	if(transaction.isWaxed()){
    	waxLayout.setVisibility(View.VISIBLE);
    	}else{
    		waxLayout.setVisibility(View.GONE);
    	}
		}
		
		
	}
	
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == leftButton) {
				finish();
			} 
			
			else if(v==completeWashBtn){
				// The complete action carries an empty third argument; on success doOnSuccess
				// closes this screen.
				CompleteTransactionHttpAction completeTransactionHttpAction=new CompleteTransactionHttpAction(account, tId, "");
				completeTransactionHttpAction.setCallback(TransactionDetailActivity.this);
				HttpManager.getInstance().requestPost(completeTransactionHttpAction);
				// The dialog is shown after posting and relies on the callback to hide it.
				TransactionDetailActivity.this.showDialog();
			}
			
			else if (v == beforeWashBtn) {
                Intent intent = new Intent(TransactionDetailActivity.this, RecordActivity.class);
                intent.putExtra("tid", tId);
                // record_type 0 marks the before-wash record and 1 the after-wash record. The
                // state travels as its enum ordinal int.
                intent.putExtra("record_type", 0);
                intent.putExtra("transaction_state", transaction.getState().ordinal());
                startActivityForResult(intent, INTENT_REQUESTCODE_RECORD_BEFORE);
            }  else if(v==delayServiceBtn){
                Intent intent = new Intent(TransactionDetailActivity.this, ChooseAppointmentTimeActivity.class);
            	// Uses the loaded order's own id, not tId. On return, onActivityResult refetches
            	// whatever the result code was.
            	intent.putExtra("tid", transaction.getId());
                intent.putExtra("coordinate", transaction.getCoordiante());
                intent.putExtra("type", transaction.getType());
                intent.putExtra("childType", transaction.getChildType());
                startActivityForResult(intent, INTENT_REQUESTCODE_DELAY_TRANSACTION);
            	
            } else if (v == afterWashBtn) {
                Intent intent = new Intent(TransactionDetailActivity.this, RecordActivity.class);
                intent.putExtra("record_type", 1);
                intent.putExtra("tid", tId);
                intent.putExtra("transaction_state", transaction.getState().ordinal());
                startActivityForResult(intent, INTENT_REQUESTCODE_RECORD_AFTER);
            } 
			
			else if (v == rightButton) {
				Intent intent=new Intent(TransactionDetailActivity.this,CancelTransactionActivity.class);
				intent.putExtra("tid", tId);
				startActivityForResult(intent, INTENT_REQUESTCODE_CANCEL_TRANSACTION);
			} else if (v == addressLayout) {
				AMapLocation location = LocationTask.getInstance().getLastLocation();
				// The destination is null while no order has loaded.
				LatLng desLatlng = transaction != null ? transaction.getLatLng() : null;
				// Navigation needs both the order's coordinates (none while the order has not
				// loaded) and a last known device location. Otherwise it falls back to the same
				// toast as a failed launch.
				if(desLatlng!=null&&location!=null){
					try {
						Intent intent=new Intent(Intent.ACTION_VIEW);
						// Builds an amap route URI with the source parameters first and the
						// destination parameters after, followed by fixed dev, m and t parameters.
						// Both place names are URL-encoded with Uri.encode so spaces or ampersands
						// in an address cannot break the query.
						String desString="&dlat="+transaction.getLatLng().latitude+"&dlon="+transaction.getLatLng().longitude+"&dname="+Uri.encode(transaction.getAddress());
						String sourString="&slat="+location.getLatitude()+"&slon="+location.getLongitude()+"&sname="+Uri.encode(location.getAddress());
						String uriString="androidamap://route?sourceApplication=DD洗车"+sourString+desString+"&dev=0&m=0&t=1";

						intent.setData(Uri.parse(uriString));
						// startActivity throws when no installed app handles the androidamap
						// scheme, and the catch turns that into the navigation-failed toast.
						startActivity(intent);
					} catch (Exception e) {
						ViewUtil.showToast("无法导航", TransactionDetailActivity.this);
					}
				}else{
					ViewUtil.showToast("无法导航", TransactionDetailActivity.this);
				}
			}
			
			else if(v==mobilenoTv){
				try {
					// The contacted request is posted before dialing, so it is sent even when the
					// dial fails.
					sendContactedReq();
					// Dials whatever number the last loaded order put into this field.
					Intent intent = OpenFiles.getDialIntent(mobilenoTv.getText().toString());
					startActivity(intent);	
				} catch (Exception e) {
					ViewUtil.showToast("拨号失败", TransactionDetailActivity.this);
				}
			}
			
			else if(v==receiveOrderBtn){
	            // Grabs the order with a fixed remark. A successful response carries the updated
	            // order, which is redrawn with a toast. No loading dialog is shown here.
	            ComfirmTransactionHttpAction comfirmTransactionHttpAction=new ComfirmTransactionHttpAction(account, tId, "抢单");
	            comfirmTransactionHttpAction.setCallback(TransactionDetailActivity.this);
	            HttpManager.getInstance().requestPost(comfirmTransactionHttpAction);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the child finished without setting a result, for example after a back
		// press, and nothing happens then.
		if (requestCode == INTENT_REQUESTCODE_RECORD_AFTER && data != null) {
			boolean sholudFinish = data.getBooleanExtra(INTENT_RESULT_SHOULD_FINISH, false);
			if (sholudFinish) {
				this.finish();
			}
		} else if (requestCode == INTENT_REQUESTCODE_CANCEL_TRANSACTION && data != null) {
			boolean sholudFinish = data.getBooleanExtra(INTENT_RESULT_SHOULD_FINISH, false);
			if (sholudFinish) {
				this.finish();
			}
		} else if (requestCode == INTENT_REQUESTCODE_DELAY_TRANSACTION) {
			requestTransactionInfo();
		}
	}
	

	@Override
	public void doOnSuccess(Object resultObject, AbsHttpAction httpAction) {
		// The dialog is hidden for every success, including confirms that never showed it.
		hideDialog();
		if(httpAction instanceof GetTransactionInfoHttpAction){
			// The info response is cast without a check. The confirm branch checks the type first,
			// so another result type from a confirm skips both the redraw and the toast.
			transaction=((TransactionResult)resultObject).transaction;
			setTransactionView();
		}else if(httpAction instanceof CompleteTransactionHttpAction){
			this.finish();
		}else if(httpAction instanceof CancelTransactionHttpAction){
			ViewUtil.showToast(R.string.cancel_success, this);
			this.finish();
		}else if(httpAction instanceof ComfirmTransactionHttpAction&&resultObject instanceof TransactionResult){
			transaction=((TransactionResult)resultObject).transaction;
			setTransactionView();
			ViewUtil.showToast(R.string.receive_order_success, this);
		}
	}

	@Override
	public void doOnFailure(Object resultObject, Throwable e) {
		// A failure only closes the dialog: no message is shown and the view keeps the last loaded
		// data.
		hideDialog();
	}
	
	/**
	 * Returns an empty string for null. Otherwise it returns a SpannableString with one clickable
	 * span per phone-number match.
	 */
	private CharSequence translateToSpan(String sourcString){
		CharSequence charSequence;
		if (sourcString==null) {
			charSequence="";
		}else{
		
		SpannableString spannableString=new SpannableString(sourcString);
		charSequence=spannableString;
		// 备注中的手机号可点击拨号
	    Pattern pattern=Pattern.compile("[1][3-8]\\d{9}");
	    Matcher matcher=pattern.matcher(sourcString);
	    while(matcher.find()){
	    	final int start = matcher.start();
	    	final int end = matcher.end();
	    	// Each span keeps its own matched number, so tapping different numbers dials different
	    	// ones.
	    	final String telePhone = matcher.group();
	    	spannableString.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.BLUE);
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(View widget) {
					// As for the phone field, a device with no dialer gets the toast.
					try {
						sendContactedReq();
						Intent intent = OpenFiles.getDialIntent(telePhone);
						startActivity(intent);
					} catch (Exception e) {
						ViewUtil.showToast("拨号失败", TransactionDetailActivity.this);
					}
				}
			}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	    }
		}
	    return charSequence;
	}
	
	private void sendContactedReq(){
		// Skips the request when tId is 0 or there is no account. The -1 default still passes this
		// check.
		if(tId != 0 && account != null){
			ContactedHttpAction contactedHttpAction = new ContactedHttpAction(account, tId);
			// No callback is set on this action here, so its response does not reach doOnSuccess
			// or doOnFailure.
			HttpManager.getInstance().requestPost(contactedHttpAction);
		}
	}
}

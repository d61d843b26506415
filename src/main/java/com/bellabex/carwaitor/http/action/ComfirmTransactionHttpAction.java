/*
 * Confirms an order and stores the order returned by the server in the account. On the first
 * confirmation of each order id in this process, it shows a notification and opens the order-hint
 * activity.
 */
package com.bellabex.carwaitor.http.action;

import android.content.Intent;
import android.util.Log;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.http.server.data.TransactionResult;
import com.bellabex.carwaitor.main.NewActivityHintReceviedOrder;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.server.data.AbsServerReturnData;

import java.util.HashSet;
import java.util.Set;

import org.elderen.client.Notifier;
import org.json.JSONException;
import org.json.JSONObject;

public class ComfirmTransactionHttpAction extends AccountHttpAction {

	/**
	 * Static, so it is shared by all instances and lasts as long as the process; ids are never
	 * removed, so each order alerts at most once.
	 */
	private static Set<Long> confirmedTransactionIds = new HashSet<Long>(); 
	private long tId;
	/**
	 * Defaults to "" so the one-argument constructor sends an empty remark.
	 */
	private String remark = "";
	public ComfirmTransactionHttpAction(Account account, long tId) {
		super("transaction!confirmTransaction.do", account);
		this.tId = tId;
	}

	public ComfirmTransactionHttpAction(Account account, long tId, String remark) {
		super("transaction!confirmTransaction.do", account);
		this.tId = tId;
		this.remark = remark;
	}
	
	@Override
	protected void setSubRequestParams() {
		putParam("tid", "" + tId);
		// Concatenation turns a null remark into the text "null".
		putParam("remark", "" + remark);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		TransactionResult result = new TransactionResult();
		result.convertData(jObj);
		
		// The account is updated on every confirmation, including repeated ones; only the alert
		// below is guarded.
		this.account.addTransaction(result.transaction);
		
		Transaction transaction = result.transaction;
		// The check and the add are separate steps on a plain HashSet.
		if (!confirmedTransactionIds.contains(transaction.getId())) {
			confirmedTransactionIds.add(transaction.getId());
			
			//notification
			Notifier.getInstance().notify("你有新的订单啦,请即时处理!");
			
			Log.e("dasda", transaction.toString());
			//开启需要手动接单的activity
			Intent intent = new Intent();
			// An empty intent is passed, so the activity gets no order data through it.
			CarWaitorApplication.getInstance().forceStartActivity(NewActivityHintReceviedOrder.class,intent);
		}

		return result;
	}

}

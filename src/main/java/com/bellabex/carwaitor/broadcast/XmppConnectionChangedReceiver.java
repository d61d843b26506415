/*
 * Passes connection-state broadcasts to the main activity: the state arrives as an int extra, is
 * turned into an AccountState by ordinal and is handed to setAccountStateView.
 */
package com.bellabex.carwaitor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellabex.carwaitor.NewMainActivity;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountState;

public class XmppConnectionChangedReceiver extends BroadcastReceiver{
	
	private Account account;

	private NewMainActivity nActivity;
	
	public static final String INTENT_EXTRA_ACCOUNT_STATE = "account_state";

	public XmppConnectionChangedReceiver(Account account,NewMainActivity nActivity) {
		this.account = account;
		this.nActivity = nActivity;
	}
	
	public static final String ACTION_NAME = "com.bellabex.carwaitor.xmppconnection";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			//得到连接状态
			int state = intent.getIntExtra(INTENT_EXTRA_ACCOUNT_STATE, 0);
			
			// A missing extra yields 0, the first AccountState; any other value must be a valid
			// ordinal of that enum.
			nActivity.setAccountStateView(AccountState.values()[state]);
		}
	}

}

/*
 * Handles the legacy format whose whole content is a decimal transaction id, confirming it over
 * HTTP when the cached account can take transactions.
 */
package org.elderen.client.message;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.ComfirmTransactionHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.HttpManager;

public class OldVersionTransactionMessage extends XmppMessage {
	private long mTid;
	private Account mAccount;

	protected OldVersionTransactionMessage(String oldTid) {
		super(oldTid);
		mTid = Long.parseLong(mContent);
		mAccount = CarWaitorCache.getInstance().getAccount();
	}

	@Override
	public void process() {
		if(mAccount.canReceiveTransaction()){
			ComfirmTransactionHttpAction action = new ComfirmTransactionHttpAction(mAccount,mTid);
			HttpManager.getSyncInstance().requestPost(action);
		}else{
			mAccount.xmppCurrentState();
		}
	}

}

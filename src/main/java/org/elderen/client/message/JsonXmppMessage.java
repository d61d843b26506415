/*
 * Parses a JSON payload carrying a cmd field and acts on it: a notify command carries a
 * transaction id that is confirmed over HTTP for the cached account, and a warning command plays
 * an alert through the notifier. Parsing happens in the constructor and the action in process(),
 * so process depends on fields set earlier.
 */
package org.elderen.client.message;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.ComfirmTransactionHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.HttpManager;

import org.elderen.client.Notifier;
import org.json.JSONObject;

public class JsonXmppMessage extends XmppMessage {

	private static final String  JSON_CMD = "cmd";
	private static final String  JSON_DATA = "data";
	private static final String  JSON_CMD_NOTIFY = "notify";
	private static final String  JSON_CMD_WARNING = "warning";
	private static final String JSON_TID = "tid";
	private String mCmd;
	private long mTid;
	private boolean mIsForce;
	private Account mAccount;

	protected JsonXmppMessage(String content) throws Exception {
		super(content);
		JSONObject jsonObject = new JSONObject(content);
		mCmd = jsonObject.getString(JSON_CMD);
		// Only notify reads data.tid; other commands leave mTid at zero and mIsForce false.
		if(mCmd.equals(JSON_CMD_NOTIFY)){
			JSONObject data = jsonObject.getJSONObject(JSON_DATA);
			mTid = data.getLong(JSON_TID);
			mIsForce = true;
		}
		mAccount = CarWaitorCache.getInstance().getAccount();
	}

	@Override
	public void process() {
		if(mCmd.equals(JSON_CMD_NOTIFY)){
			if(mIsForce || mAccount.canReceiveTransaction()){
				ComfirmTransactionHttpAction action = new ComfirmTransactionHttpAction(mAccount,mTid);
				HttpManager.getSyncInstance().requestPost(action);
			}else{
				mAccount.xmppCurrentState();
			}
		}else if(mCmd.equals(JSON_CMD_WARNING)){
			Notifier.getInstance().playWarning();
		}
	}

}

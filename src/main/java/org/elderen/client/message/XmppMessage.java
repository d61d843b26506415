/*
 * Base type for incoming XMPP payloads: buildFrom picks a concrete subclass by trying the JSON
 * format first and the bare-number format second, and callers then run process().
 */
package org.elderen.client.message;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XmppMessage {
	private static Logger logger = Logger.getLogger(XmppMessage.class);
	protected String mContent;
	

	public static XmppMessage buildFrom(String content) throws Exception{
		XmppMessage xmppMessage = null;
		if(isJsonMessageFormat(content)){
			xmppMessage = new JsonXmppMessage(content);
		}else if(isOldVersionTransactionMessageFormat(content)){
			xmppMessage = new OldVersionTransactionMessage(content);
		}
		// Content matching neither format yields null.
		return xmppMessage;
	}
	private static boolean isOldVersionTransactionMessageFormat(String msg) {
		boolean isValidMessage = false;
		try{
			Long.parseLong(msg);
			isValidMessage = true;
		}catch(Exception e){
		}
		return isValidMessage;
	}
	/**
	 * True only when the text parses as a JSON object with a cmd field, e.g. {"cmd":"warning"}; a
	 * bare number such as 42 is not a JSON object, so it falls through to the legacy check.
	 */
	private static boolean isJsonMessageFormat(String msg) {
		boolean isJsonMessage = false;
		try{
			new JSONObject(msg).getString("cmd");
			isJsonMessage = true;
		}catch(JSONException e){
		}
		return isJsonMessage;
	}
	
	protected XmppMessage(String content){
		this.mContent = content;
	}
	
	public abstract void process();

}

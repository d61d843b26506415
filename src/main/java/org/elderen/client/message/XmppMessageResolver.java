/*
 * Builds the matching message object from raw text and runs it, logging any exception with the raw
 * text instead of rethrowing.
 */
package org.elderen.client.message;

import org.apache.log4j.Logger;

public class XmppMessageResolver {
	private static Logger logger = Logger.getLogger(XmppMessageResolver.class);

	public static void handlerMessage(String msg){
		try {
			XmppMessage xmppMessage = XmppMessage.buildFrom(msg);
			xmppMessage.process();
		} catch (Exception e) {
			logger.error("can't process xmpp message:"+msg, e);
		}
	}
	
}

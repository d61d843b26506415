/*
 * Receives Smack chat messages and echoes each one that has a body, together with its sender, to
 * both standard output and the log.
 */
package org.elderen.client;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class XmppChatMessageListener implements MessageListener {

	protected static Logger logger = Logger.getLogger(XmppChatMessageListener.class);
	private XmppManager xmppManager;

	public XmppChatMessageListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		// Messages without a body are ignored entirely.
		if (message.getBody() != null){
			System.out.println("processMessage from 【" + message.getFrom() + "】 message: " + message.getBody());
			logger.info("processMessage from 【" + message.getFrom() + "】 message: " + message.getBody());
		}
	}

}

/*
 * Owns one XMPP connection at a time. connect sets running and starts a thread that loops on
 * connectAndLogin, sleeping between failures, until hasLogined is true; connectAndLogin stores the
 * logged-in connection under the object lock, then broadcasts and sends the state. Incoming
 * Message packets go to XmppMessageResolver, and each chat gets an XmppChatMessageListener. A
 * close on error restarts the connect thread while running holds; disconnect clears running and
 * the field, interrupts the thread and closes the connection.
 */
package org.elderen.client;

import android.content.Context;
import android.content.Intent;

import com.bellabex.carwaitor.broadcast.XmppConnectionChangedReceiver;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.PositionEntity;
import com.bellabex.constant.ServerConstant;
import com.bellabex.util.MD5;

import org.apache.log4j.Logger;
import org.elderen.client.message.XmppMessageResolver;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the XMPP connection to the openfire server: connects and logs in as the account on a
 * thread of its own, reconnects after a lost connection until disconnect(), hands every incoming
 * message body to XmppMessageResolver, and sends the account's state and location to the dispatch
 * account.
 */
public class XmppManager {

	private static Logger logger = Logger.getLogger(XmppManager.class);

	/** 派单账号：发送订单，接收状态和位置 */
	private static final String DISPATCH_USERNAME = "admin";
	private static final String RESOURCE = "Smack";
	/** 连接或登录失败后重试的间隔(秒) */
	private static final int RECONNECT_INTERVAL = 10;

	private static final String JSON_CMD = "cmd";
	private static final String JSON_DATA = "data";
	private static final String JSON_CMD_STATE = "state";
	private static final String JSON_CMD_LOCATION = "location";

	private Context context;
	private XMPPConnection connection;
	private Thread connectThread;
	/** True from connect() until disconnect()/logout(); reconnecting happens only meanwhile. */
	private volatile boolean running;

	/**
	 * Messages without a body are dropped before they reach the resolver.
	 */
	private PacketListener messagePacketListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			String body = ((Message) packet).getBody();
			if (body != null) {
				XmppMessageResolver.handlerMessage(body);
			}
		}
	};

	private ChatManagerListener chatManagerListener = new ChatManagerListener() {
		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {
			// Each new chat, whichever side opened it, gets its own XmppChatMessageListener
			// holding this manager.
			chat.addMessageListener(new XmppChatMessageListener(XmppManager.this));
		}
	};

	private ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void connectionClosed() {
			// A normal close, as after disconnect, only broadcasts and never reconnects.
			logger.info("xmpp connection closed");
			broadcastConnectionChanged();
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			logger.error("xmpp connection closed on error:" + e);
			broadcastConnectionChanged();
			startConnectThread();
		}

		// These three callbacks stay empty because reconnecting is done by startConnectThread, not
		// by Smack.
		@Override
		public void reconnectingIn(int seconds) {
		}

		@Override
		public void reconnectionSuccessful() {
		}

		@Override
		public void reconnectionFailed(Exception e) {
		}
	};

	public XmppManager(Context context) {
		this.context = context;
	}

	/**
	 * Connects and logs in off the calling thread, retrying every RECONNECT_INTERVAL seconds until
	 * logged in or disconnected.
	 */
	public void connect() {
		// running is set before the thread starts, since both the loop and startConnectThread stop
		// when it is false.
		running = true;
		startConnectThread();
	}

	/**
	 * Synchronized with disconnect, so the thread check, the new thread and the interrupt don't
	 * interleave. A live thread that is already retrying makes this call do nothing, so a close on
	 * error during a connect attempt never starts a second loop.
	 */
	private synchronized void startConnectThread() {
		if (!running || (connectThread != null && connectThread.isAlive())) {
			return;
		}
		connectThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends on login, on disconnect (running turns false) or on an interrupt
				// during the sleep. Any exception from connectAndLogin counts as a failed attempt,
				// including a NullPointerException when no account is cached.
				while (running && !hasLogined()) {
					try {
						connectAndLogin();
					} catch (Exception e) {
						logger.error("xmpp connect/login failed:" + e);
						try {
							// Waits 10 s between attempts; an interrupt from disconnect ends both
							// the wait and the loop.
							Thread.sleep(RECONNECT_INTERVAL * 1000);
						} catch (InterruptedException ie) {
							break;
						}
					}
				}
			}
		}, "XmppConnect");
		connectThread.start();
	}

	private void connectAndLogin() throws XMPPException {
		Account account = CarWaitorCache.getInstance().getAccount();
		// The server host also serves as the XMPP service name.
		ConnectionConfiguration config = new ConnectionConfiguration(
				ServerConstant.SERVER_OPENFIRE_IP, ServerConstant.OPENFIRE_PORT,
				ServerConstant.SERVER_OPENFIRE_IP);
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(SecurityMode.disabled);
		// Reconnecting is done by this class with a new connection, not by Smack.
		config.setReconnectionAllowed(false);
		// Each attempt builds a new connection, so nothing from a failed attempt is reused.
		XMPPConnection newConnection = new XMPPConnection(config);
		newConnection.connect();
		// Listeners are attached before login, so messages that arrive right after authentication
		// are not missed.
		newConnection.addPacketListener(messagePacketListener, new PacketTypeFilter(Message.class));
		newConnection.getChatManager().addChatListener(chatManagerListener);
		try {
			// 服务端只知道密码的MD5，与HTTP登录发送的一致
			newConnection.login(account.getUsername(), MD5.md5(account.getEntity().getPwd()), RESOURCE);
		} catch (XMPPException e) {
			// A failed login closes its socket before the loop retries; otherwise every failure
			// would leave a connection open.
			newConnection.disconnect();
			throw e;
		}
		// Checked under the lock that disconnect takes: if disconnect ran during the login, the
		// new connection is closed instead of stored, so nothing stays connected after disconnect.
		synchronized (this) {
			if (!running) {
				newConnection.disconnect();
				return;
			}
			connection = newConnection;
			// Added only once the connection is kept, so closing a discarded attempt above sends
			// no broadcast.
			newConnection.addConnectionListener(connectionListener);
		}
		logger.info("xmpp login:" + newConnection.getUser());
		broadcastConnectionChanged();
		// State changes made while offline were never sent, so the current state goes out right
		// after each login.
		sendCurrentState();
	}

	/**
	 * 已连接并已登录
	 */
	public boolean hasLogined() {
		// Reads the field once, so a concurrent disconnect that sets it to null can't cause a
		// NullPointerException between the checks.
		XMPPConnection conn = connection;
		return conn != null && conn.isConnected() && conn.isAuthenticated();
	}

	/**
	 * Sends {"cmd":"state","data":{"state":index,"busy":bool}} to the dispatch account.
	 */
	public void sendCurrentState() {
		Account account = CarWaitorCache.getInstance().getAccount();
		if (account == null) {
			return;
		}
		try {
			JSONObject data = new JSONObject();
			// state is AccountState.getState(), the same index that broadcastConnectionChanged
			// sends.
			data.put("state", account.getState().getState());
			data.put("busy", account.isBusy());
			sendToDispatch(JSON_CMD_STATE, data);
		} catch (JSONException e) {
			logger.error("sendCurrentState:" + e);
		}
	}

	/**
	 * Sends {"cmd":"location","data":{"latitude":..,"longitude":..,"address":..,"city":..}} to the
	 * dispatch account.
	 */
	public void sendLocation(PositionEntity position) {
		try {
			JSONObject data = new JSONObject();
			// The fields are read straight from PositionEntity, so position must not be null.
			data.put("latitude", position.latitue);
			data.put("longitude", position.longitude);
			data.put("address", position.address);
			data.put("city", position.city);
			sendToDispatch(JSON_CMD_LOCATION, data);
		} catch (JSONException e) {
			logger.error("sendLocation:" + e);
		}
	}

	private void sendToDispatch(String cmd, JSONObject data) throws JSONException {
		XMPPConnection conn = connection;
		// While not logged in, messages are dropped rather than queued, and callers get no error.
		if (conn == null || !conn.isConnected() || !conn.isAuthenticated()) {
			logger.info("xmpp not logined, not sent:" + cmd);
			return;
		}
		JSONObject json = new JSONObject();
		json.put(JSON_CMD, cmd);
		json.put(JSON_DATA, data);
		// The message is a chat-type message addressed to the dispatch account on the connection's
		// own service name.
		Message message = new Message(DISPATCH_USERNAME + "@" + conn.getServiceName(), Message.Type.chat);
		message.setBody(json.toString());
		conn.sendPacket(message);
		logger.info("xmpp sent:" + message.getBody());
	}

	/**
	 * Sends the current state (RESTING after Account.xmppLogout) and disconnects.
	 */
	public void logout() {
		// The order matters: the state must go out while the connection is still set, because
		// disconnect clears it.
		sendCurrentState();
		disconnect();
	}

	/**
	 * Stops reconnecting and closes the connection.
	 */
	public void disconnect() {
		XMPPConnection conn;
		synchronized (this) {
			// All of this runs under the lock shared with connectAndLogin's store step and
			// startConnectThread, so no new connection or thread can appear after this block.
			running = false;
			conn = connection;
			connection = null;
			if (connectThread != null) {
				// Wakes the connect thread from its retry sleep; a thread inside connectAndLogin
				// finishes that attempt, then finds running false.
				connectThread.interrupt();
			}
		}
		// connectionClosed() then broadcasts the change
		if (conn != null && conn.isConnected()) {
			// Closed outside the lock, so a slow socket close doesn't hold up the other
			// synchronized methods.
			conn.disconnect();
		}
	}

	/**
	 * Tells XmppConnectionChangedReceiver the account's state index.
	 */
	private void broadcastConnectionChanged() {
		Account account = CarWaitorCache.getInstance().getAccount();
		if (account == null) {
			return;
		}
		Intent intent = new Intent(XmppConnectionChangedReceiver.ACTION_NAME);
		intent.putExtra(XmppConnectionChangedReceiver.INTENT_EXTRA_ACCOUNT_STATE, account.getState().getState());
		context.sendBroadcast(intent);
	}

}

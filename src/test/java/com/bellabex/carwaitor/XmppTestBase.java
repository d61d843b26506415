package com.bellabex.carwaitor;




import org.elderen.client.NotificationService;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dispatch side for the XMPP tests: a Smack client logged in to prosody as admin that keeps every
 * JSON body it receives, and the app logged in and running (NewMainActivity, NotificationService).
 */
public abstract class XmppTestBase extends AppTestBase {
	/**
	 * The staff account's bare JID on the local server; sendToStaff addresses its messages here.
	 */
	protected static final String STAFF_JID = STAFF + "@127.0.0.1";

	protected XMPPConnection admin;
	/**
	 * Smack's listener thread writes to this list while the test thread reads it, so it is a
	 * copy-on-write list that can be iterated while it grows.
	 */
	protected final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

	/** The app's connection goes first, so nothing more is sent to admin while it disconnects. */
	@After
	public void disconnectAdmin() throws Exception {
		NotificationService service = NotificationService.getInstance();
		// Guarded because a test may never have started the service.
		if (service != null) {
			service.onDestroy();
		}
		if (admin != null) {
			admin.disconnect();
		}
	}

	protected void connectAdmin() throws Exception {
		ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", 5222, "127.0.0.1");
		// With SASL and TLS both off, the client logs in without SASL over a plain socket.
		c.setSASLAuthenticationEnabled(false);
		c.setSecurityMode(SecurityMode.disabled);
		admin = new XMPPConnection(c);
		admin.connect();
		// Added before login, so no message the server delivers right after login is missed.
		admin.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				String body = ((Message) packet).getBody();
				try {
					// new JSONObject throws on a body that is not JSON or is null; the catch drops
					// that body.
					received.add(new JSONObject(body));
				} catch (Exception e) {
					// not one of the app's messages
				}
			}
		}, new PacketTypeFilter(Message.class));
		// Logs in as admin, with "test" as the resource.
		admin.login("admin", "dispatch", "test");
	}

	/** Leaves the staff logged in, opens the main screen and starts the service. */
	protected NewMainActivity startLoggedIn() throws Exception {
		loginSeeded();
		ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
		Robolectric.buildService(NotificationService.class).create();
		// Blocks until the service's XMPP manager has logged in, so later sends reach a logged-in
		// app.
		waitFor(() -> NotificationService.getInstance().getXmppManager().hasLogined());
		return main.get();
	}

	protected void sendToStaff(String body) {
		Message m = new Message(STAFF_JID, Message.Type.chat);
		m.setBody(body);
		admin.sendPacket(m);
	}

	/** The first received message with this cmd and these data values. */
	protected JSONObject waitForMessage(String cmd, String key, Object value) throws Exception {
		// A one-element array because a lambda can only capture effectively final locals; it
		// carries the match out of the polling condition.
		JSONObject[] found = new JSONObject[1];
		waitFor(() -> (found[0] = find(cmd, key, value)) != null);
		return found[0];
	}

	protected JSONObject find(String cmd, String key, Object value) {
		for (JSONObject m : received) {
			JSONObject data = m.optJSONObject("data");
			// Compares as strings, so value 0 matches both {"state":0} and {"state":"0"}, since
			// optString renders each as "0". A message without a data object never matches, and
			// the earliest arrival wins.
			if (cmd.equals(m.optString("cmd")) && data != null && String.valueOf(value).equals(data.optString(key))) {
				return m;
			}
		}
		return null;
	}
}

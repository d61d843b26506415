/*
 * Drives the push path end to end: an admin connection sends messages to the logged-in staff over
 * XMPP, and the test watches the account's dealing transactions, the backend's order records, the
 * notification manager and the started activities. The working/resting switch
 * (main_title_state_sb) decides whether a bare order number is accepted, while a JSON notify
 * command is accepted in either state. The second test registers a create listener on the shadow
 * media player before any message is sent, so every player the app builds is captured and can be
 * checked for the alarm source.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.main.NewActivityHintReceviedOrder;
import com.bellabex.carwaitor.model.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushedOrderTest extends XmppTestBase {

	@Test
	public void pushedOrderIsConfirmedNotifiedAndLeadsToOrdersTab() throws Exception {
		connectAdmin();
		NewMainActivity main = startLoggedIn();
		View sb = main.findViewById(R.id.main_title_state_sb);
		// The switch is clicked only after it becomes visible, so the clicks below act on a fully
		// started screen.
		waitFor(() -> sb.getVisibility() == View.VISIBLE);
		// Moving to the settings tab first lets the final title check show that confirming the
		// hint brings the screen back to the orders tab.
		main.findViewById(R.id.setting_rb).performClick();
		assertEquals("设置", text(main.getWindow().getDecorView(), R.id.tv_title));
		Account account = CarWaitorCache.getInstance().getAccount();

		// the old bare number is taken only while working and not full
		sb.performClick();
		sendToStaff("1002");
		// The wait polls the cached account, and the backend check then confirms the order was
		// claimed under this staff name.
		waitFor(() -> account.getDealingTransactionById(1002) != null);
		assertEquals(STAFF, backend.getOrder(1002).getString("staff"));

		// resting: the bare number is refused, the JSON notify is taken anyway (handled in order)
		sb.performClick();
		sendToStaff("1003");
		// The bare number is sent before the JSON notify, so once 1001 is accepted the refusal of
		// 1003 has already happened, which is why the negative checks below need no wait of their
		// own.
		sendToStaff("{\"cmd\":\"notify\",\"data\":{\"tid\":1001}}");
		waitFor(() -> account.getDealingTransactionById(1001) != null);
		assertEquals(STAFF, backend.getOrder(1001).getString("staff"));
		assertFalse(backend.getOrder(1003).has("staff"));
		assertNull(account.getDealingTransactionById(1003));

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 2 is the one posted for the accepted order, and its content intent must
		// reopen NewMainActivity with the new-order flag set.
		Notification n = shadowOf(nm).getNotification(2);
		assertNotNull(n);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NewMainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra(NewMainActivity.INTENT_EXTRA_NOTICE_NEW_ORDER, false));

		// Started activities are drained in order until the hint screen appears, because other
		// screens may have been started earlier in the flow.
		Intent hint = nextStarted();
		while (!NewActivityHintReceviedOrder.class.getName().equals(hint.getComponent().getClassName())) {
			hint = nextStarted();
		}
		// The hint activity is built from the captured intent, so it receives the extras the app
		// sent.
		NewActivityHintReceviedOrder hintActivity = Robolectric.buildActivity(NewActivityHintReceviedOrder.class, hint)
				.setup().get();
		hintActivity.findViewById(R.id.btn_hint_confirm).performClick();
		assertTrue(hintActivity.isFinishing());
		assertEquals("订单", text(main.getWindow().getDecorView(), R.id.tv_title));
		// Confirming the hint closes it and leaves the main screen on page 0 of its view pager.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.new_main_vp)).getCurrentItem());
	}

	@Test
	public void warningPlaysTheAlarmSound() throws Exception {
		// A copy-on-write list lets the polling below iterate while the create listener adds
		// players.
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		DataSource alarm = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		// Registering media info for the default alarm URI lets shadow players prepare and start
		// that source; the arguments are its duration and preparation delay.
		ShadowMediaPlayer.addMediaInfo(alarm, new ShadowMediaPlayer.MediaInfo(1000, 0));
		// a ringtone plays only with the ringer volume up
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		connectAdmin();
		startLoggedIn();

		sendToStaff("{\"cmd\":\"warning\"}");
		// Only a player whose data source is the alarm URI and which reached STARTED satisfies the
		// wait.
		waitFor(() -> players.stream().anyMatch(p -> alarm.equals(p.getDataSource())
				&& p.getState() == ShadowMediaPlayer.State.STARTED));
	}
}

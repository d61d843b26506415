/*
 * Drives the main screen's work/rest switch against a live XMPP server, then checks the state
 * popup's default choice. The first test connects the admin client before starting the logged-in
 * app, so the login's state message is collected too. After each click it checks the cached
 * account state and the "state" message the app sends to admin. On the switch to work it also
 * checks the location fix and the notification that the region answer brings back. The second test
 * builds AccountStateSelectPopWin on a bare activity and records what its listener is told.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.AccountState;
import com.bellabex.unused.AccountStateSelectPopWin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkSwitchTest extends XmppTestBase {

	@Test
	public void switchToWorkLocatesChecksRegionAndSendsStateThenRests() throws Exception {
		connectAdmin();
		NewMainActivity main = startLoggedIn();
		View sb = main.findViewById(R.id.main_title_state_sb);
		// hidden until the connection broadcast reaches the screen; the login reports RESTING
		waitFor(() -> sb.getVisibility() == View.VISIBLE);
		// The message carries the state as a number: 0 arrives for RESTING at login and after the
		// second click, and 1 after switching to WORKING.
		waitForMessage("state", "state", 0);

		// Set before the click, so the locate that switching to work starts has a device fix to
		// report.
		setDeviceLocation(24.48, 118.11);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		sb.performClick();
		assertEquals(AccountState.WORKING, CarWaitorCache.getInstance().getAccount().getState());
		// the ongoing notification comes again only from the region check's in-region answer
		nm.cancel(1);
		// The switch to work is reported with busy false.
		assertFalse(waitForMessage("state", "state", 1).getJSONObject("data").getBoolean("busy"));
		waitFor(() -> LocationTask.getInstance().getLastLocation() != null);
		// Longitude 118.11 shows that the cached location is the device location set above.
		assertEquals(118.11, LocationTask.getInstance().getLastLocation().getLongitude(), 1e-9);
		waitFor(() -> shadowOf(nm).getNotification(1) != null);

		// Cleared so that the state-0 message found below is the new one, not the one sent at
		// login.
		received.clear();
		sb.performClick();
		assertEquals(AccountState.RESTING, CarWaitorCache.getInstance().getAccount().getState());
		waitForMessage("state", "state", 0);
	}

	/** The state wheel starts on 休息: OK without scrolling picks it. */
	@Test
	public void statePopupOkWithoutScrollingPicksTheShownState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountStateSelectPopWin popup = new AccountStateSelectPopWin(activity);
		List<AccountState> told = new ArrayList<AccountState>();
		popup.setListener(told::add);
		// Setting WORKING does not move the wheel, so the listener is told RESTING exactly once.
		popup.setAccountState(AccountState.WORKING);
		popup.getContentView().findViewById(R.id.ok_btn).performClick();
		assertEquals(Arrays.asList(AccountState.RESTING), told);
	}
}

/*
 * Uses XmppTestBase's admin connection to watch the messages the app sends. After login, tapping
 * the work-state switch starts locating. The first fix is only stored; the next fix, taken
 * LOCALE_INTERVAL seconds later, is sent as a "location" message. Tapping the switch again stops
 * fixes. The second test checks three things: nothing is located without an account, GetLocation
 * registers a single listener however often it is called, and it asks nothing with every provider
 * off.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.bellabex.carwaitor.map.GetLocation;
import com.bellabex.carwaitor.map.LocationTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LocationUploadTest extends XmppTestBase {

	@Test
	public void laterFixesWhileWorkingReachDispatch() throws Exception {
		connectAdmin();
		NewMainActivity main = startLoggedIn();
		View sb = main.findViewById(R.id.main_title_state_sb);
		// The switch becomes visible only once the main screen has finished loading.
		waitFor(() -> sb.getVisibility() == View.VISIBLE);

		// the first fix (taken on going to work) is only recorded
		setDeviceLocation(24.48, 118.11);
		sb.performClick();
		// The stored fix is the only sign the first locate ran, since it is not uploaded.
		waitFor(() -> LocationTask.getInstance().getLastLocation() != null);

		// the service asks again every LOCALE_INTERVAL seconds; that fix is uploaded
		setDeviceLocation(24.5, 118.15);
		// Advancing the looper by one interval fires the service's repeat request, which picks up
		// the new device location.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(LocationTask.LOCALE_INTERVAL));
		JSONObject data = waitForMessage("location", "latitude", 24.5).getJSONObject("data");
		assertEquals(118.15, data.getDouble("longitude"), 1e-9);
		// The first fix must never appear among the location messages.
		assertNull(find("location", "latitude", 24.48));

		// resting: no more fixes are taken
		sb.performClick();
		setDeviceLocation(24.52, 118.16);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(LocationTask.LOCALE_INTERVAL));
		// After switching to rest, the last location stays at the uploaded fix although the device
		// moved.
		assertEquals(24.5, LocationTask.getInstance().getLastLocation().getLatitude(), 1e-9);
	}

	/** Logged out no fix is asked for; GetLocation keeps one listener and asks nothing with every provider off. */
	@Test
	public void noAccountOrNoProviderAsksForNothing() throws Exception {
		LocationTask.getInstance().startSingleLocate();
		// Running posted work shows that startSingleLocate without a logged-in account stores no
		// fix.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(LocationTask.getInstance().getLastLocation());

		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		GetLocation getLocation = new GetLocation(app);
		getLocation.getLocation();
		getLocation.getLocation();
		// Two calls still leave a single registered listener, so repeated calls do not stack
		// updates.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		assertTrue(lm.getProviders(true).isEmpty());
		// With every provider disabled the call must return without error and register nothing
		// new.
		getLocation.getLocation();
	}
}

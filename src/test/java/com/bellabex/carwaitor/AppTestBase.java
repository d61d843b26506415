/*
 * Base class for the Robolectric tests. Before each test it starts the backend on the configured
 * port, restores its seed, clears the singletons and the confirmed-order set that survive between
 * tests, and grants location permissions. After each test it stops a running NotificationService,
 * waits out pending requests and clears the cache and activity singletons. Helpers seed a
 * logged-in account, set a GPS fix, run the main looper until a condition holds, and hold or drain
 * the single request worker.
 */
package com.bellabex.carwaitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.ComfirmTransactionHttpAction;
import com.bellabex.carwaitor.http.action.GetDealingTransactionHttpAction;
import com.bellabex.carwaitor.http.action.GetDistributionLimitHttpAction;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountEntity;
import com.bellabex.carwaitor.record.RecordTaskPool;
import com.bellabex.constant.ServerConstant;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import org.elderen.client.NotificationService;
import org.elderen.client.Notifier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;

/**
 * Starts the replacement backend on the port of the carwaitor.server setting of the test run,
 * puts its seed back before each test and clears the app's singletons between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The seeded staff's phone number and password, the same values that AppStart types in.
	 */
	protected static final String STAFF = "13800000001";
	protected static final String PASSWORD = "123456";

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		String server = ServerConstant.SERVER_IP;
		// The port is everything after the first ':' of SERVER_IP, so "host:8080" gives 8080;
		// anything after the port would make parseInt throw.
		backend = BackendServer.start(Integer.parseInt(server.substring(server.indexOf(':') + 1)));
		// Because the seed is restored every time, orders completed or cancelled in one test are
		// back in the next.
		backend.reset();
		// singletons that keep the context or state of an earlier test's application
		setStatic(LocationTask.class, "mLocationTask", null);
		setStatic(Notifier.class, "instance", null);
		setStatic(RecordTaskPool.class, "instance", null);
		// The static set of confirmed ids outlives the application, so it is cleared to keep ids
		// confirmed in an earlier test from counting as confirmed here.
		Field confirmed = ComfirmTransactionHttpAction.class.getDeclaredField("confirmedTransactionIds");
		confirmed.setAccessible(true);
		((Set<?>) confirmed.get(null)).clear();
		// Location permissions are granted up front, so location requests don't stop at a
		// permission check.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * The service goes first, then the requests still queued are let finish, so that no callback
	 * reaches the next test.
	 */
	@After
	public void clearSingletons() throws Exception {
		NotificationService service = NotificationService.getInstance();
		if (service != null) {
			// onDestroy is called directly: it stops the locate timer and the XMPP connection, and
			// it nulls the instance.
			service.onDestroy();
		}
		// Drained before the cache is cleared, so callbacks that are still running find the
		// account they expect.
		drainRequests();
		setStatic(CarWaitorCache.class, "instance", null);
		setStatic(NewMainActivity.class, "instance", null);
		setStatic(MainActivity.class, "instance", null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared in cls itself, private ones included, not
		// inherited ones.
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Leaves the seeded staff logged in as a finished login does (limit, account, orders,
	 * hasLogin). hasLogin is set before the orders load, so that the busy count does not start a
	 * second login in the background that outlives the test.
	 */
	protected Account loginSeeded() {
		// The limit is fetched first, so the busy count made while the orders load uses this
		// test's limit.
		HttpManager.getSyncInstance().requestPost(new GetDistributionLimitHttpAction());
		Account account = new Account(new AccountEntity(STAFF, "", PASSWORD));
		account.setHasLogin(true);
		CarWaitorCache.getInstance().setAccount(account);
		// The orders load after setAccount so that they attach to the cached account.
		HttpManager.getSyncInstance().requestPost(new GetDealingTransactionHttpAction());
		return account;
	}

	/** The device's GPS fix, which the location stand-in reads. */
	protected static void setDeviceLocation(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Robolectric's shadow then returns this fix from getLastKnownLocation for the GPS
		// provider.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Runs the main looper until the condition holds (requests run on a worker thread). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 15 s deadline; each round runs every due main-looper task, checks the condition, then
		// sleeps 20 ms so worker threads can make progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * A slow network: the app's requests (one worker, in order) wait until the returned latch is
	 * counted down, 10 s at most.
	 */
	protected static CountDownLatch holdRequests() {
		final CountDownLatch hold = new CountDownLatch(1);
		// Queued first, this request blocks the single worker inside setRequestParams, so every
		// later request waits behind it.
		HttpManager.getInstance().requestPost(new GetDistributionLimitHttpAction() {
			@Override
			protected void setRequestParams() {
				try {
					// The 10 s cap frees the worker even if a test never counts down.
					hold.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Sets the interrupt flag again for the worker after an interrupted wait.
					Thread.currentThread().interrupt();
				}
			}
		});
		return hold;
	}

	/** Runs the main looper until the answers of all requests sent so far are handled. */
	protected static void drainRequests() throws Exception {
		// A one-element array lets the callback change a value that the lambda below reads.
		final boolean[] done = new boolean[1];
		// One more request, sent last; with a single worker handling requests in order, its
		// callback means all earlier answers have been handled.
		GetDistributionLimitHttpAction last = new GetDistributionLimitHttpAction();
		// Either outcome ends the wait, so a failing backend still drains.
		last.setCallback(new AbsHttpAction.IHttpActionUICallBack() {
			@Override
			public void doOnSuccess(Object obj, AbsHttpAction action) {
				done[0] = true;
			}

			@Override
			public void doOnFailure(Object obj, Throwable e) {
				done[0] = true;
			}
		});
		HttpManager.getInstance().requestPost(last);
		// Gives up after waitFor's 15 s with an AssertionError.
		waitFor(() -> done[0]);
	}
}

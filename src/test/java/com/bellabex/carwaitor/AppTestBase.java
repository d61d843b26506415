package com.bellabex.carwaitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetDealingTransactionHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountEntity;
import com.bellabex.constant.ServerConstant;
import com.bellabex.http.HttpManager;

import org.elderen.client.NotificationService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/**
 * Starts the replacement backend on the port of the carwaitor.server setting of the test run,
 * puts its seed back before each test and clears the app's singletons between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String STAFF = "13800000001";
	protected static final String PASSWORD = "123456";

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		String server = ServerConstant.SERVER_IP;
		backend = BackendServer.start(Integer.parseInt(server.substring(server.indexOf(':') + 1)));
		backend.reset();
	}

	@After
	public void clearSingletons() throws Exception {
		NotificationService service = NotificationService.getInstance();
		if (service != null) {
			service.onDestroy();
		}
		setStatic(CarWaitorCache.class, "instance", null);
		setStatic(NewMainActivity.class, "instance", null);
		setStatic(MainActivity.class, "instance", null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Caches the seeded staff as LoginHttpAction does and loads the orders as a login does. */
	protected Account loginSeeded() {
		Account account = new Account(new AccountEntity(STAFF, "", PASSWORD));
		CarWaitorCache.getInstance().setAccount(account);
		HttpManager.getSyncInstance().requestPost(new GetDealingTransactionHttpAction());
		return account;
	}

	/** Runs the main looper until the condition holds (requests run on a worker thread). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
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
}

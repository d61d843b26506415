/*
 * Drives the app through its real start path under Robolectric and prints what it shows. The
 * launcher activity runs, two seconds of main-looper time pass so that the activity it starts can
 * be opened, and then the login form is filled with the seeded credentials and submitted. The test
 * polls for the next started activity and prints its title; it asserts nothing.
 */
package com.bellabex.carwaitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The host's part of the README's start command (stubs/start.sh), not a test of the normal run:
 * launches the manifest's launcher activity, prints the screen it reaches, logs in as the seeded
 * staff through that screen and prints the main screen's title.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		// Two seconds of looper time let delayed posts on the first screen run, so the next
		// activity has been started by the time it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen = open(shadowOf(app).getNextStartedActivity());
		System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + title(screen) + "\"");

		((EditText) screen.findViewById(R.id.login_mobileno_et)).setText("13800000001");
		((EditText) screen.findViewById(R.id.login_pwd_et)).setText("123456");
		// The login answer comes back on another thread, so the loop below idles the main looper
		// while it polls.
		screen.findViewById(R.id.login_login_btn).performClick();
		Intent next = null;
		// Up to 500 rounds of 20 ms each, about 10 s; if no activity starts, next stays null and
		// open fails on it.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		screen = open(next);
		System.out.println("screen: " + screen.getClass().getSimpleName() + " \""
				+ ((TextView) screen.findViewById(R.id.tv_title)).getText() + "\"");
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// Resolves the activity class by name; a component that is not an Activity throws
		// ClassCastException.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through creation until it is resumed and visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static CharSequence title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.common_titlebar_titletv)).getText();
	}
}

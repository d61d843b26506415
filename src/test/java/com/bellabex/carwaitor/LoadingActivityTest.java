package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LoadingActivityTest extends AppTestBase {

	@Test
	public void opensLoginWithoutSavedAccountAndMainWithOne() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		loginSeeded();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(NewMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

/*
 * Tests the launch screen's routing and the cache helper. LoadingActivity starts LoginActivity
 * when no account is saved, and NewMainActivity once loginSeeded has saved one. ClearCacheHelper
 * adds up the sizes of the files under its directories, looking inside subfolders. Once the total
 * is over its limit it deletes only old files.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellabex.carwaitor.function.ClearCacheHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

public class LoadingActivityTest extends AppTestBase {

	@Test
	public void opensLoginWithoutSavedAccountAndMainWithOne() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// Two seconds of looper time let the screen's delayed start of the next activity run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		loginSeeded();
		// A fresh LoadingActivity is needed, because the routing is decided when the screen
		// starts.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(NewMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The cache is measured by the files inside; over 800 MB, files older than seven days go. */
	@Test
	public void cacheIsMeasuredByItsFilesAndClearedOverTheLimit() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clear-cache-test");
		File kept = new File(dir, "pics/new.jpg");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), new byte[1000]);
		ClearCacheHelper helper = new ClearCacheHelper();
		helper.addDir(dir);
		// The total is 1000, the nested file's bytes only, so directories add nothing.
		assertEquals(1000, helper.getSize());

		File old = new File(dir, "old.jpg");
		try (RandomAccessFile f = new RandomAccessFile(old, "rw")) {
			f.setLength(900L * 1024 * 1024); // sparse: takes no disk space
		}
		// Eight days back puts the file past the seven-day cutoff, while kept stays recent and
		// survives the clean-up.
		old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
		helper.checkAndClearCache();
		assertFalse(old.exists());
		assertTrue(kept.exists());
	}
}

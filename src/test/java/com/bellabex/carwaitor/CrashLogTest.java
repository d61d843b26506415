/*
 * Checks the app's uncaught-exception handler. A worker thread throws, and the handler marks the
 * process as killed, which ShadowProcess records. It also writes an entry to crash.log under the
 * app's space path. unpack decodes every LZMA stream stored back to back in the file and joins the
 * text. The decoded text must hold the exception line, a stack frame from this class, and the
 * separator line.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertTrue;

import com.bellabex.carwaitor.util.CarWaitorUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.tukaani.xz.LZMAInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** An uncaught exception is written to crash.log, LZMA-compressed; the process then ends. */
public class CrashLogTest extends AppTestBase {

	@Test
	public void uncaughtExceptionIsWrittenToCompressedCrashLog() throws Exception {
		File log = new File(CarWaitorUtil.getPath_Space(RuntimeEnvironment.getApplication()), "crash.log");
		// Deleting any earlier log ensures the text read below comes only from this crash.
		log.delete();

		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("crash-log-test boom");
			}
		}, "crash-log-test");
		worker.start();
		// join returns after the thread has died, and the handler has run by then, so the kill
		// check can follow at once.
		worker.join();
		// the handler kills the process once the log is written
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// The log may still be missing or cut short, so any IOException while decoding counts as
		// not yet written and the check is retried.
		waitFor(() -> {
			try {
				return unpack(log).contains("crash-log-test boom");
			} catch (java.io.IOException e) {
				return false; // not written yet, or written in part
			}
		});

		String text = unpack(log);
		assertTrue(text, text.contains("java.lang.IllegalStateException: crash-log-test boom"));
		assertTrue(text, text.contains("at com.bellabex.carwaitor.CrashLogTest"));
		assertTrue(text, text.contains("----------------------------------------"));
	}

	/** Each entry is one .lzma stream appended to the file. */
	private static String unpack(File log) throws java.io.IOException {
		byte[] data = Files.readAllBytes(log.toPath());
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each pass opens a new decoder on the same stream, and each decoder must stop at the end
		// of its own stream. That leaves the next entry's bytes in in, until nothing is left.
		while (in.available() > 0) {
			InputStream lzma = new LZMAInputStream(in);
			byte[] buf = new byte[4096];
			int n;
			while ((n = lzma.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		}
		// The bytes are turned into text with the platform's default charset.
		return out.toString();
	}
}

/*
 * Pins down three utility rules. StringUtil.isAppNewVersion compares dotted versions part by part
 * as numbers. Both MD5 helpers give the 32-character lowercase hex digest that the seeded backend
 * holds for staff passwords. FileUtil.getFileSize returns a file's length without leaving the file
 * open. It uses backend, STAFF and PASSWORD from AppTestBase.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellabex.util.FileUtil;
import com.bellabex.util.MD5;
import com.bellabex.util.StringUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class UtilRulesTest extends AppTestBase {

	@Test
	public void isAppNewVersionComparesNumberByNumber() {
		assertTrue(StringUtil.isAppNewVersion("1.2", "1.3"));
		// 1.10 must count as newer than 1.2 because 10 > 2 as numbers; a plain string comparison
		// would put "1.10" before "1.2".
		assertTrue(StringUtil.isAppNewVersion("1.2", "1.10"));
		assertTrue(StringUtil.isAppNewVersion("1.0", "1.0.1"));
		assertTrue(StringUtil.isAppNewVersion("", "1.0"));
		assertFalse(StringUtil.isAppNewVersion("1.2", "1.2"));
		// A trailing zero adds nothing: 1.2.0 ranks equal to 1.2, so it is not new, while 1.0.1
		// above is newer than 1.0.
		assertFalse(StringUtil.isAppNewVersion("1.2", "1.2.0"));
		assertFalse(StringUtil.isAppNewVersion("2.0", "1.9.9"));
		assertFalse(StringUtil.isAppNewVersion("1.2.1", "1.2"));
		// An empty or null candidate is never newer, while an empty current version is older than
		// any real one.
		assertFalse(StringUtil.isAppNewVersion("1.0", ""));
		assertFalse(StringUtil.isAppNewVersion("1.0", null));
	}

	@Test
	public void bothMd5GiveTheLowercaseHexTheBackendStores() throws Exception {
		assertEquals("e14fcd72fc01736928c70c08a0328de5", MD5.md5(PASSWORD));
		// Each helper's digest must equal the password field the backend returns for a seeded
		// staff member, checked for both com.bellabex.util.MD5 and
		// com.bellabex.carwaitor.util.MD5.
		assertEquals(backend.getStaff("13800000002").getString("password"), MD5.md5("654321"));
		assertEquals(backend.getStaff(STAFF).getString("password"),
				com.bellabex.carwaitor.util.MD5.md5(PASSWORD));
		// Non-ASCII input must still give 32 lowercase hex characters, and both helpers must agree
		// on it, so they have to turn the string into the same bytes.
		String chinese = MD5.md5("张师傅");
		assertTrue(chinese.matches("[0-9a-f]{32}"));
		assertEquals(chinese, com.bellabex.carwaitor.util.MD5.md5("张师傅"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
	}

	@Test
	public void getFileSizeLeavesNoFileOpen() throws Exception {
		File file = File.createTempFile("size", ".log");
		Files.write(file.toPath(), new byte[1234]);
		assertEquals(1234, FileUtil.getFileSize(file));
		// no descriptor of this process still points at the file
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().equals(file.getCanonicalPath()));
		}
		file.delete();
	}
}

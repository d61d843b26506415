/*
 * String helpers: an emptiness test, and a dotted-version comparison that isAppNewVersion builds
 * on versionNumber.
 */
package com.bellabex.util;

public class StringUtil {
	/**
	 * null或长度为0时返回true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True only when the server's dotted version is newer than the local one, compared number by
	 * number with missing parts read as 0. For example, local "1.2" and server "1.10" give true,
	 * "1.2" and "1.2.0" give false. Digits are read from each part and anything else is skipped,
	 * so "1.3-beta" reads as 1.3. An empty server version gives false.
	 */
	public static boolean isAppNewVersion(String local, String server) {
		if (isEmpty(server)) {
			return false;
		}
		// A null or empty local version acts as no parts, so every local part reads as 0 and any
		// nonzero server part wins.
		String[] localParts = isEmpty(local) ? new String[0] : local.trim().split("\\.");
		String[] serverParts = server.trim().split("\\.");
		// Walks the longer of the two lists; for "1.2" against "1.2.0" the third step compares 0
		// with 0, and the loop ends returning false.
		int count = Math.max(localParts.length, serverParts.length);
		for (int i = 0; i < count; i++) {
			long l = i < localParts.length ? versionNumber(localParts[i]) : 0;
			long s = i < serverParts.length ? versionNumber(serverParts[i]) : 0;
			// The first part that differs decides and later parts are never read, so "2.0" beats
			// "1.99".
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	/**
	 * Joins all the digits of a part whatever their position, so "1a2" reads as 12 and a part with
	 * no digits reads as 0.
	 */
	private static long versionNumber(String part) {
		long n = 0;
		for (int i = 0; i < part.length(); i++) {
			char c = part.charAt(i);
			if (c >= '0' && c <= '9') {
				n = n * 10 + (c - '0');
			}
		}
		return n;
	}
}

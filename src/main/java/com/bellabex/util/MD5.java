/*
 * Hashes a string to its MD5 digest in lower-case hex, mapping each digest byte to two characters
 * through HEX_DIGITS.
 */
package com.bellabex.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * MD5 of the string's UTF-8 bytes as 32 lower-case hex characters. For example, "123456" gives
	 * e10adc3949ba59abbe56e057f20f883e. com.bellabex.carwaitor.util.MD5 hands on to this one, so
	 * login and change-password hash alike.
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			// MD5 gives 16 bytes, so the array holds 32 characters, with the high nibble first for
			// each byte.
			char[] str = new char[bytes.length * 2];
			int k = 0;
			for (byte b : bytes) {
				// b is a signed byte widened to int, so 0xff becomes -1 and b >>> 4 gives
				// 0x0fffffff; the & 0x0f keeps only the high nibble, here 15, which maps to 'f'.
				str[k++] = HEX_DIGITS[(b >>> 4) & 0x0f];
				str[k++] = HEX_DIGITS[b & 0x0f];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Static md5 returns exactly what com.bellabex.util.MD5.md5 returns for the same string.
 */
package com.bellabex.carwaitor.util;

/**
 * Hands on to com.bellabex.util.MD5, so every caller hashes alike.
 */
public class MD5 {
	public static String md5(String s) {
		return com.bellabex.util.MD5.md5(s);
	}
}

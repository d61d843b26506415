/*
 * Forwards error-level messages to Android's Log only while the public flag is true, so setting it
 * false silences them app-wide.
 */
package com.bellabex.carwaitor.util;

import android.util.Log;

public class LogUtils {
	public static boolean flag = true;
	public static void e(String tag, String str) {
		if (flag) {
			Log.e(tag, str);
	  	}
	} 
}

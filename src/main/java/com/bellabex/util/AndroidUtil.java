/*
 * Reads two facts about the device and the app: an identifier that falls back from the IMEI to
 * ANDROID_ID, and the installed version name. Each one returns an empty string instead of null.
 */
package com.bellabex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidUtil {
	/**
	 * 获取设备号
	 * The phone's IMEI when the app may read it; without the phone permission (or where the
	 * system no longer gives it out) the ANDROID_ID instead, and an empty string when neither is
	 * known.
	 */
	public static String getDeviceID(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// Without the phone-state permission, getDeviceId throws SecurityException; treating
			// that as "no IMEI" sends control to the ANDROID_ID fallback below.
			deviceId = null;
		}
		// An IMEI that comes back null or empty also falls back.
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Callers never get null, only an empty string when both sources fail.
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 获取应用的版本名称，读取失败时返回空字符串
	 */
	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

/*
 * Reports storage locations and free space: the external root when it is mounted, its available
 * bytes through StatFs, and the app's internal files directory.
 */
package com.bellabex.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class SDCardStorageUtil {
	/**
	 * 外部存储的根目录；未挂载时返回null
	 */
	public static String getExternalPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * 外部存储的可用空间，单位为b；未挂载或读取失败时返回0
	 */
	public static long getExternalStorageSize() {
		String path = getExternalPath();
		// Null here means the storage is unmounted; returning 0 keeps StatFs from being given a
		// null path.
		if (path == null) {
			return 0;
		}
		try {
			StatFs statFs = new StatFs(path);
			// Available bytes are those the app may use, which can be fewer than the free bytes
			// the system holds back.
			return statFs.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			// StatFs throws this when the path cannot be read.
			return 0;
		}
	}

	/**
	 * 应用在内部存储中的私有目录（files目录），无需存储卡
	 */
	public static String getInternalPath_Space(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}

/*
 * Resolves the app's storage locations. It uses a carwaitor folder on external storage when an
 * external path with non-zero size exists, and otherwise an internal path from the storage helper.
 * Photos go in a record subfolder, and the upgrade APK is placed directly in the base folder.
 */
package com.bellabex.carwaitor.util;

import android.content.Context;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.util.SDCardStorageUtil;

import java.io.File;

public class CarWaitorUtil {

	public static File getAppSdcardDir(Context context) {
		return new File(getPath_Space(context));
	}

	public static String getPath_Space(Context context) {
		String path = "";
		// Both conditions must hold. The external folder is created on first use, before its path
		// is returned.
		if (SDCardStorageUtil.getExternalPath() != null && (SDCardStorageUtil.getExternalStorageSize() > 0)) {
			File fileDirectory = new File(SDCardStorageUtil.getExternalPath() + File.separator + "carwaitor");
			if (!fileDirectory.exists()) {
				fileDirectory.mkdirs();
			}
			path = SDCardStorageUtil.getExternalPath() + File.separator + "carwaitor";
		} else {
			path = SDCardStorageUtil.getInternalPath_Space(context);
		}
		return path;
	}

	/**
	 * 创建图片缓存目录
	 */
    public static void createPicCacheDir(Context context) {
        // getPhotoCacheDir only builds the path, so this must run before any photo is written
        // there.
        File file = new File(CarWaitorUtil.getPhotoCacheDir(context));//新建照片缓存目录
        if (!file.exists()) {
            file.mkdirs();
        }
    }
	
	public static String getPhotoCacheDir(Context context) {
	    return getAppSdcardDir(context)+ File.separator+"record";
	}
	
	public static String getUpgradeApkFilename(String version) {
	    // Example: version 2.1 yields ddcarwaiter_2.1.apk.
	    return "ddcarwaiter_"+version+".apk";
    }
	
	public static File getUpgradeApkFile(String version) {
	    // Uses the application singleton as the context, so callers need no context of their own.
	    return new File(getPath_Space(CarWaitorApplication.getInstance())+File.separator+getUpgradeApkFilename(version));
    }
}

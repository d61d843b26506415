/*
 * Builds intents for two system screens: the dialer with a number filled in, and the gallery
 * picker for images.
 */
package com.bellabex.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class OpenFiles {
	/**
	 * 打开拨号界面，号码已填好，由用户自己拨出
	 */
	public static Intent getDialIntent(String phone) {
		// ACTION_DIAL only shows the number and needs no call permission; the phone string goes
		// into the tel: URI unchanged.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
	}

	/**
	 * 从相册选择图片；返回的Uri属于MediaStore.Images.Media，可查询其DATA列得到文件路径
	 */
	public static Intent getChooseImageIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
}

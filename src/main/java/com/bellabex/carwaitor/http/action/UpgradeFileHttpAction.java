/*
 * Downloads the upgrade package for a version to the file CarWaitorUtil picks for it. Once the
 * download finishes, it records that version in the cached system properties.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.util.CarWaitorUtil;
import com.bellabex.http.AbsFileHttpAction;

import java.io.File;

public class UpgradeFileHttpAction extends AbsFileHttpAction {

	private String upgradeUrl;
	private String version;

	public UpgradeFileHttpAction(String version, String downloadUrl) {
		// The target file depends only on the version, so the same version always maps to the same
		// file.
		super(downloadUrl, CarWaitorUtil.getUpgradeApkFile(version));
		this.upgradeUrl = downloadUrl;
		this.version = version;
	}

	@Override
	protected void setRequestParams() {
	}

	@Override
	protected String generateUrlStr() {
		return upgradeUrl;
	}

	@Override
	protected void handleAfterDownload(File file) {
		// The version is recorded only after the download completes.
		CarWaitorCache.getInstance().getSystemProperty()
				.setUpgradeAppVersion(version);
	}

}

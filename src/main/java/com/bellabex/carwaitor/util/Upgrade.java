/*
 * Wraps one UpgradeInfo to check for an already downloaded APK and to start a download. A download
 * counts as present only when the versioned APK file exists and the upgrade version recorded in
 * the cached system property equals this upgrade's version. Otherwise upgrade() queues a file
 * request through HttpManager, and its callback later receives progress and the result.
 */
package com.bellabex.carwaitor.util;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.UpgradeFileHttpAction;
import com.bellabex.carwaitor.model.UpgradeInfo;
import com.bellabex.http.AbsFileHttpAction;
import com.bellabex.http.HttpManager;

import java.io.File;

/**
 * apk升级管理类
 * 
 */
public class Upgrade {
    // 升级信息
    private UpgradeInfo upgradeInfo;

    public interface IUpgradeListener {
        void notifyUpgradeProgress();
    }

    public Upgrade(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    /** 当前系统中是否已经下载新版本apk了，true:已经下载 false:没下载 */
    public boolean hasDonwloadNewApk() {
        File file = getUpgradeApkFile();
        String version = CarWaitorCache.getInstance().getSystemProperty().getUpgradeAppVersion();
        // The file name is derived from upgradeInfo's version alone, so the cached version is also
        // compared. The cached version must be non-null here.
        return file.exists() && (version.equals(upgradeInfo.getVersion()));
    }

    public File getUpgradeApkFile() {
        return CarWaitorUtil.getUpgradeApkFile(upgradeInfo.getVersion());
    }

    /** 升级操作 */
    public void upgrade(AbsFileHttpAction.IFileHttpActionCallBack callback) {
        UpgradeFileHttpAction act = new UpgradeFileHttpAction(upgradeInfo.getVersion(), upgradeInfo.getUrl());
        act.setCallback(callback);
        // Returns at once, and all results arrive later through the callback.
        HttpManager.getInstance().postForFile(act);
    }
}

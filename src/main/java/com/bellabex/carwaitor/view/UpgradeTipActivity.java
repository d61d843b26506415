/*
 * Shows a dialog-styled prompt offering an app upgrade, with its title and description taken from
 * an UpgradeInfo passed in the launching Intent. Confirming either installs an APK already on disk
 * or starts a download. This activity serves as the download callback: it updates the progress
 * views and then hands the file to the package installer. When the upgrade is forced, back is
 * ignored, and leaving by cancel or destruction ends the whole program.
 */
package com.bellabex.carwaitor.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.model.UpgradeInfo;
import com.bellabex.carwaitor.util.Upgrade;
import com.bellabex.http.AbsFileHttpAction;
import com.bellabex.util.StringUtil;
import com.bellabex.util.ViewUtil;

import java.io.File;

/**
 * 升级弹出提示页面
 *
 */
public class UpgradeTipActivity extends Activity implements AbsFileHttpAction.IFileHttpActionCallBack {

    /**
     * Intent传递参数常量key
     */
    public static final String INTENT_EXTRA_UPGRADE_INFO = "upgrade_info";

    /**
     * Created on confirm and dismissed in the success and failure callbacks, which rely on it
     * existing before the download starts.
     */
    private ProgressDialog pBar;    //进度条
    private Button cancelBtn, confirmBtn;
    private TextView titleTv_1;
    private TextView upgrade_tv_description;//描述信息
    private ProgressBar progress_down;//新apk下载进度条
    private TextView tv_progress;//进度文字显示

    /**
     * Null when the Intent lacks the extra. The back, destroy and cancel paths treat null as a
     * non-forced upgrade.
     */
    private UpgradeInfo upgradeInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and window feature are set before setContentView, which they must precede to
        // take effect.
        setTheme(R.style.customDialogActivityStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the dialog layout drawn over the previous
        // screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.upgrade_dialog);

        // initView must run first, because the listener and content steps use the views it looks
        // up.
        initView();
        initListener();
        initContent();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化view
     */
    private void initView() {
        cancelBtn = (Button) findViewById(R.id.custom_dialog_cancel_btn);
        confirmBtn = (Button) findViewById(R.id.custom_dialog_confirm_btn);
        titleTv_1 = (TextView) findViewById(R.id.title_tv_1);

        upgrade_tv_description = (TextView) findViewById(R.id.upgrade_tv_description);

        //文件下载进度
        progress_down = (ProgressBar) findViewById(R.id.progress_down);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * 初始化view事件监听
     */
    private void initListener() {
        ClickListener clickListener = new ClickListener();
        cancelBtn.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
    }

    /**
     * 初始化view内容
     */
    private void initContent() {
        //获取Intent相关参数
        Intent intent = this.getIntent();
        if (intent != null) {
            upgradeInfo = (UpgradeInfo) intent.getSerializableExtra(INTENT_EXTRA_UPGRADE_INFO);
            String versionStr;
            // The title falls back to fixed text when the info or its version is missing or empty.
            // Otherwise the version is placed before fixed text.
            if ((upgradeInfo == null) || StringUtil.isEmpty(upgradeInfo.getVersion())) {
                versionStr = "\u65b0\u7248\u672c\u5347\u7ea7";
            } else {
                versionStr = upgradeInfo.getVersion() + "\u7248\u672c\u5df2\u7ecf\u4e0a\u7ebf\u5566";
            }
            titleTv_1.setText(versionStr);

            //描述信息
            if ((upgradeInfo != null) && (upgradeInfo.getDescription() != null)) {
                upgrade_tv_description.setText(upgradeInfo.getDescription());
            } else {
                upgrade_tv_description.setText("\u60a8\u6709\u4e00\u4e2a\u65b0\u7684\u7248\u672c\u53ef\u4ee5\u66f4\u65b0\uff0c\u662f\u5426\u7acb\u523b\u4e0b\u8f7d\uff1f");
            }
        } else {
            ViewUtil.showToast("\u5347\u7ea7\u5931\u8d25", this);
            this.finish();
        }
    }


    @Override
    public void onBackPressed() {
        //如果不属于强制升级，那么支持返回退出
        if ((upgradeInfo == null) || !upgradeInfo.isForceUpgrade()) {
            // For a forced upgrade, back does nothing, which keeps the prompt on screen.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        //属于强制升级时，则随着退出Activity时退出程序
        if ((upgradeInfo != null) && upgradeInfo.isForceUpgrade()) {
            CarWaitorApplication.getInstance().finishProgram();
        }

        super.onDestroy();
    }

    /**
     * 点击事件监听实现类
     *
     */
    private class ClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // Buttons are told apart by identity against the fields set in initView.
            if (v == cancelBtn) {
                if ((upgradeInfo != null) && upgradeInfo.isForceUpgrade()) {
                    //属于强制升级时，则随着退出Activity时退出程序
                    CarWaitorApplication.getInstance().finishProgram();
                } else {
                    finish();
                }
            } else if (v == confirmBtn) {
                // The dialog is only configured here with a 0 to 100 range. The callbacks later
                // set its progress and dismiss it.
                pBar = new ProgressDialog(UpgradeTipActivity.this);
                pBar.setTitle("\u6b63\u5728\u4e0b\u8f7d");
                pBar.setMessage("\u8bf7\u7a0d\u5019...");
                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pBar.setMax(100);

                Upgrade upgrade = new Upgrade(upgradeInfo);
                if (!upgrade.hasDonwloadNewApk()) {// 如果当前系统中还没有下载新版本apk
                    // 则从网络下载新版本apk
                    progress_down.setVisibility(View.VISIBLE);
                    tv_progress.setVisibility(View.VISIBLE);
                    // Passing this activity routes progress, success and failure to onProgress,
                    // doOnSuccess and doOnFailure.
                    upgrade.upgrade(UpgradeTipActivity.this);
                } else {
                    // 如果当前系统中已经拥有新版本apk，则直接执行安装apk
                    gotoUpgradeActivity(upgrade.getUpgradeApkFile());
                }
            }
        }
    }

    //进入更新页面
    private void gotoUpgradeActivity(File file) {
        // FLAG_ACTIVITY_NEW_TASK together with the APK MIME type hands the file to the system
        // package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void doOnSuccess(File file, AbsFileHttpAction act) {
        // 执行操作
        pBar.dismiss();// 关闭ProgressDialog
        // The installer is launched first and then this activity finishes. For a forced upgrade,
        // the resulting onDestroy also ends the program.
        gotoUpgradeActivity(file);

        finish();
    }

    @Override
    public void onProgress(int current, int total) {//current下载进度可用作通知状态栏显示，total为整个文件
        //可显示当前下载文件百分比
        // In long arithmetic, so files over about 21 MB do not overflow the int product.
        tv_progress.setText("\u5df2\u4e0b\u8f7d" + current * 100L / total + "%");
        // Example: current 5000000 of total 20000000 gives 500000000 / 20000000 = 25. total must
        // be non-zero.
        progress_down.setProgress((int) (current * 100L / total));
        Log.e("\u8fdb\u5ea6", current * 100L / total + "%");
        pBar.setProgress((int) (current * 100L / total));
    }

    @Override
    public void doOnFailure(Throwable t) {
        // The failure closes the prompt, and for a forced upgrade the finish leads onDestroy to
        // exit the program.
        ViewUtil.showToast("\u5347\u7ea7\u5931\u8d25", this);
        pBar.dismiss();// 关闭ProgressDialog
        finish();
    }
}

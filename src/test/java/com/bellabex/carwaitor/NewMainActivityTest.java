/*
 * Covers the bottom tabs of NewMainActivity, the new-order hint after rotation, and the upgrade
 * flow. The tab test clicks each radio button and swipes the pager, checking that the page, title
 * and checked tab stay in step. The hint test recreates the screen, moves to settings, then
 * confirms the hint from a separate activity and expects the orders page again. The upgrade test
 * serves a large package from the stub backend, follows the tip through download to the install
 * intent, and then opens the tip again to check that an already-downloaded file is installed
 * without downloading again.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellabex.carwaitor.main.NewActivityHintReceviedOrder;
import com.bellabex.carwaitor.util.CarWaitorUtil;
import com.bellabex.carwaitor.view.UpgradeTipActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubs.backend.BackendServer;

public class NewMainActivityTest extends AppTestBase {

	@Test
	public void tabsSwitchPagesAndTitles() throws Exception {
		loginSeeded();
		NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		ViewPager pager = activity.findViewById(R.id.new_main_vp);
		// The pager holds three pages: orders, ranking and settings.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("订单", text(root, R.id.tv_title));

		String[] titles = { "订单", "排行榜", "设置" };
		int[] tabs = { R.id.order_form_rb, R.id.income_rb, R.id.setting_rb };
		// Visiting 1, then 2, then 0 moves away from the initial page first, so every click
		// changes the page and ends back on orders.
		for (int page : new int[] { 1, 2, 0 }) {
			activity.findViewById(tabs[page]).performClick();
			assertEquals(page, pager.getCurrentItem());
			assertEquals(titles[page], text(root, R.id.tv_title));
			// The tab's own label must match the title shown for its page.
			assertEquals(titles[page], ((TextView) activity.findViewById(tabs[page])).getText().toString());
		}
		// 滑动页面时标签和标题跟着变
		pager.setCurrentItem(2);
		// Setting the page directly, as a swipe would, must update both the title and the checked
		// tab.
		assertEquals("设置", text(root, R.id.tv_title));
		assertTrue(((RadioButton) activity.findViewById(R.id.setting_rb)).isChecked());
	}

	@Test
	public void aRecreatedScreenTakesTheNewOrderHint() throws Exception {
		loginSeeded();
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		// 转屏后重建的界面在设置页，新订单提示的确定切回订单页
		controller.recreate();
		NewMainActivity activity = controller.get();
		activity.findViewById(R.id.setting_rb).performClick();
		// The hint is a separate activity; its confirm button must switch the recreated main
		// screen back to page 0.
		Robolectric.buildActivity(NewActivityHintReceviedOrder.class).setup().get()
				.findViewById(R.id.btn_hint_confirm).performClick();
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.new_main_vp)).getCurrentItem());
		assertEquals("订单", text(activity.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	public void newerVersionOpensUpgradeTipWhichDownloadsAndInstalls() throws Exception {
		// over 21 MB, where percent times size no longer fits an int
		byte[] apk = new byte[22 * 1000 * 1000];
		// One nonzero byte means the content comparison below would catch a file of the right
		// length that was only zero-filled; 22,000,000 bytes times 100 gives 2,200,000,000, which
		// is above Integer.MAX_VALUE (2,147,483,647).
		apk[0] = 'P';
		BackendServer.setUpgradeInfo("9.9", false, "修复若干问题", apk);
		loginSeeded();
		Robolectric.buildActivity(NewMainActivity.class).setup();
		Intent[] started = new Intent[1];
		// The assignment inside the lambda keeps the intent it found, since each nextStarted()
		// call is used once.
		waitFor(() -> (started[0] = nextStarted()) != null);
		assertEquals(UpgradeTipActivity.class.getName(), started[0].getComponent().getClassName());

		UpgradeTipActivity tip = Robolectric.buildActivity(UpgradeTipActivity.class, started[0]).setup().get();
		View root = tip.getWindow().getDecorView();
		assertTrue(text(root, R.id.title_tv_1).startsWith("9.9"));
		assertEquals("修复若干问题", text(root, R.id.upgrade_tv_description));
		tip.findViewById(R.id.custom_dialog_confirm_btn).performClick();
		waitFor(tip::isFinishing);
		// The progress label must reach 100%; an int overflow in the percent calculation would
		// show a wrong value here.
		assertEquals("已下载100%", text(root, R.id.tv_progress));
		File file = CarWaitorUtil.getUpgradeApkFile("9.9");
		assertArrayEquals(apk, FileUtils.readFileToByteArray(file));
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// 已下载过的版本直接安装，不再下载
		UpgradeTipActivity again = Robolectric.buildActivity(UpgradeTipActivity.class, started[0]).setup().get();
		again.findViewById(R.id.custom_dialog_confirm_btn).performClick();
		// The install intent is checked immediately after the click, with no wait, because no
		// download is expected.
		assertEquals(Uri.fromFile(file), nextStarted().getData());
	}
}

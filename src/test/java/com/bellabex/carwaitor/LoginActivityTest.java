/*
 * Drives the login screen through three attempts against the stub backend: an empty password, a
 * wrong password, then the seeded staff password. Each click is judged by what the user would see
 * (toast, progress dialog, the activity finishing, the next activity started) and by state left in
 * the account cache and the backend. The last part scans every broadcast the app sent for alias
 * commands, requiring exactly one with the username as its first argument, and then reads the
 * app's log file for the logged alias result.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.bellabex.carwaitor.application.logger.ConfigureLog4J;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.util.CarWaitorUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void emptyPasswordToastsWrongPasswordStaysSeededStaffReachesMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The device id is set before the activity is built so that the login request can carry
		// it; the imei check at the end expects the backend to hold this same value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText user = activity.findViewById(R.id.login_mobileno_et);
		EditText pwd = activity.findViewById(R.id.login_pwd_et);
		user.setText(STAFF);

		// 空密码：提示，不发请求
		activity.findViewById(R.id.login_login_btn).performClick();
		// Validation happens before any request: the toast is shown and no progress dialog has
		// been created at all.
		assertEquals(app.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// 错误密码：留在登录界面
		pwd.setText("000000");
		activity.findViewById(R.id.login_login_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog opened by the click closing marks the end of the login request; only then can
		// its outcome be checked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		assertNull(nextStarted());
		Account account = CarWaitorCache.getInstance().getAccount();
		// After a failed attempt, either no cached account or one not marked as logged in is
		// accepted.
		assertTrue(account == null || !account.isHasLogin());

		// 正确密码：进入主界面，账号缓存，推送别名为用户名
		pwd.setText(PASSWORD);
		activity.findViewById(R.id.login_login_btn).performClick();
		// Success is detected by the login screen finishing rather than by a fixed wait.
		waitFor(activity::isFinishing);
		assertEquals(NewMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		account = CarWaitorCache.getInstance().getAccount();
		assertEquals(STAFF, account.getUsername());
		assertTrue(account.isHasLogin());
		assertEquals(STAFF, CarWaitorCache.getInstance().getSystemProperty().getLoginAccount());
		assertEquals("a1b2c3d4e5f60718", backend.getStaff(STAFF).getString("imei"));

		// Every broadcast since the app started is collected, so a second alias registration would
		// make the count 2 and fail the check below.
		List<ArrayList<String>> aliases = new ArrayList<ArrayList<String>>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("set-alias".equals(i.getStringExtra("command"))) {
				aliases.add(i.getStringArrayListExtra("arguments"));
			}
		}
		assertEquals(1, aliases.size());
		assertEquals(STAFF, aliases.get(0).get(0));
		// MiPushMessageReceiver 收到别名结果后写入日志文件
		File log = new File(CarWaitorUtil.getAppSdcardDir(app), ConfigureLog4J.LOGGER_FILE_NAME);
		// The log is matched by substring, so other lines written to the same file do not affect
		// the result.
		assertTrue(FileUtils.readFileToString(log, "UTF-8").contains("别名命令返回成功"));
	}
}

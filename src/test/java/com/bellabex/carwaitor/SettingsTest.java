/*
 * Drives the settings tab of NewMainActivity and the screens its rows start: each row click is
 * followed by reading the next started intent, and those screens are then built from that intent
 * so they get the app's extras. Input checks are read from the latest toast, while server effects
 * are read back from the backend's staff and feedback records. The logout test first starts
 * NotificationService and waits for its XMPP login, so logout can be seen closing the connection,
 * clearing the cached account and stopping the service.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.bellabex.carwaitor.application.logger.ConfigureLog4J;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.util.CarWaitorUtil;

import org.elderen.client.NotificationService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings tab of NewMainActivity and the screens it opens. */
public class SettingsTest extends AppTestBase {

	/** NewMainActivity with the settings tab (设置) chosen. */
	private ActivityController<NewMainActivity> openSettings() throws Exception {
		ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
		final Activity activity = main.get();
		((RadioButton) activity.findViewById(R.id.setting_rb)).performClick();
		// Waiting for the exit button marks the settings page as shown before its username is
		// read.
		waitFor(() -> activity.findViewById(R.id.btn_exit) != null);
		assertEquals(STAFF, text(activity.getWindow().getDecorView(), R.id.tv_username));
		return main;
	}

	private static Intent click(Activity activity, int id, Class<?> opens) {
		activity.findViewById(id).performClick();
		// Each click's intent is taken right away, before another click queues its own.
		Intent intent = nextStarted();
		assertEquals(opens.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String submit(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The text of the latest toast is the message the click has just shown.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rowsOpenTheirScreensThePhoneChangeIsStoredAndTheAreaShown() throws Exception {
		final Account account = loginSeeded();
		ActivityController<NewMainActivity> main = openSettings();
		NewMainActivity activity = main.get();
		// the tab fetches the staff's telephone
		waitFor(() -> STAFF.equals(account.getTelephone()));
		// The wait above polls the cached account because the telephone fetch completes
		// asynchronously.
		assertEquals(STAFF, text(activity.getWindow().getDecorView(), R.id.tv_phonenum));
		click(activity, R.id.rela_change_pwd, ChangePwdActivity.class);
		click(activity, R.id.rela_feedback, FeedbackActivity.class);
		activity.findViewById(R.id.rela_service).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getData().toString());

		Intent intent = click(activity, R.id.rela_change_phone, ChangePhoneActivity.class);
		final ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup().get();
		assertEquals(STAFF, text(change.getWindow().getDecorView(), R.id.cur_telephone_tv));
		EditText phone = (EditText) change.findViewById(R.id.change_phone_edt);
		// Whitespace-only input counts as empty, so the field is trimmed before the check.
		phone.setText("   ");
		assertEquals("输入不能为空", submit(change, R.id.change_phone_btn));
		phone.setText("13912345678");
		change.findViewById(R.id.change_phone_btn).performClick();
		// The phone screen finishes only after the backend accepts the new number.
		waitFor(change::isFinishing);
		assertEquals("13912345678", backend.getStaff(STAFF).getString("telephone"));
		// back on the tab, the new number is fetched again
		main.pause().resume();
		waitFor(() -> "13912345678".equals(account.getTelephone()));
		assertEquals("13912345678", text(activity.getWindow().getDecorView(), R.id.tv_phonenum));

		// service area: the map moves to my location
		setDeviceLocation(24.48, 118.11);
		intent = click(activity, R.id.rela_service_area, MyLocationActivity.class);
		MyLocationActivity area = Robolectric.buildActivity(MyLocationActivity.class, intent).setup().get();
		final AMap map = ((MapView) area.findViewById(R.id.map)).getMap();
		// The camera target is checked only once the map has a my-location fix.
		waitFor(() -> map.getMyLocation() != null);
		assertEquals(24.48, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(118.11, map.getCameraPosition().target.longitude, 1e-6);
	}

	@Test
	public void passwordChangeNeedsTheRightOldPassword() throws Exception {
		loginSeeded();
		final ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		EditText oldPwd = (EditText) activity.findViewById(R.id.old_pwd_edt);
		((EditText) activity.findViewById(R.id.new_pwd_edt)).setText("abcdef");
		EditText confPwd = (EditText) activity.findViewById(R.id.conf_pwd_btn);
		oldPwd.setText(PASSWORD);
		confPwd.setText("abcdeg");
		// The mismatch is caught locally before the old password is sent; the expected toast text
		// ends with a space.
		assertEquals("两次输入的密码不一致 ", submit(activity, R.id.change_pwd_btn));

		confPwd.setText("abcdef");
		oldPwd.setText("000000");
		activity.findViewById(R.id.change_pwd_btn).performClick();
		// A wrong old password fails on the server, so the screen stays open and the stored hash
		// is unchanged.
		waitFor(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("e14fcd72fc01736928c70c08a0328de5", backend.getStaff(STAFF).getString("password"));

		oldPwd.setText(PASSWORD);
		activity.findViewById(R.id.change_pwd_btn).performClick();
		waitFor(activity::isFinishing);
		// MD5 of abcdef
		assertEquals("e8d034891255c3290cfb2a369f7cf5a2", backend.getStaff(STAFF).getString("password"));
	}

	@Test
	public void feedbackIsSentWithTheLogFile() throws Exception {
		loginSeeded();
		Context app = RuntimeEnvironment.getApplication();
		// The log file must already hold content for the feedback to have something to attach.
		assertTrue(new File(CarWaitorUtil.getAppSdcardDir(app), ConfigureLog4J.LOGGER_FILE_NAME).length() > 0);

		final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Empty feedback is refused locally with the please_input_feedback message and nothing
		// reaches the backend.
		assertEquals(app.getString(R.string.please_input_feedback), submit(activity, R.id.common_titlebar_rightbtn));
		assertNull(backend.getLastFeedback());
		((EditText) activity.findViewById(R.id.feedback_feedback_et)).setText("拍照上传很慢");
		activity.findViewById(R.id.common_titlebar_rightbtn).performClick();
		waitFor(activity::isFinishing);

		JSONObject feedback = backend.getLastFeedback();
		assertEquals(STAFF, feedback.getString("username"));
		assertEquals("拍照上传很慢", feedback.getString("content"));
		JSONArray files = feedback.getJSONArray("files");
		assertEquals(1, files.length());
		// The single attached file is the log, and its bytes reached the backend.
		assertTrue(files.getString(0).endsWith(ConfigureLog4J.LOGGER_FILE_NAME));
		assertTrue(backend.getFile(files.getString(0)).length > 0);
	}

	@Test
	public void logoutReturnsToLoginAndClosesXmpp() throws Exception {
		loginSeeded();
		final NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		waitFor(() -> service.getXmppManager().hasLogined());
		NewMainActivity activity = openSettings().get();

		Intent login = click(activity, R.id.btn_exit, LoginActivity.class);
		// The login intent clears the activity stack above it.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(CarWaitorCache.getInstance().getAccount());
		// Logout blanks the stored login account name as well as dropping the cached account.
		assertEquals("", CarWaitorCache.getInstance().getSystemProperty().getLoginAccount());
		assertFalse(service.getXmppManager().hasLogined());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}

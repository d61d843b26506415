/*
 * Tests delaying an order on the appointment-time screen. open reads the order's coordinate, type
 * and child_type from the backend and passes them with the id. It then waits until the day-2 page
 * has a view. day finds a ViewPager page by the tag a FragmentPagerAdapter gives it:
 * "android:switcher:", the pager id and the page index. slots renders every row of a page and
 * reduces it to its time plus any full mark. One test books a free slot and checks that a stale
 * screen is refused for the same slot. The other checks that a two-hour service needs the
 * following hour free.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** ChooseAppointmentTimeActivity with the extras TransactionDetailActivity passes. */
public class DelayTransactionTest extends AppTestBase {

	private ChooseAppointmentTimeActivity open(long tid) throws Exception {
		JSONObject order = backend.getOrder(tid);
		Intent intent = new Intent().putExtra("tid", tid).putExtra("coordinate", order.getString("coordinate"))
				.putExtra("type", order.getInt("type")).putExtra("childType", order.getInt("child_type"));
		final ChooseAppointmentTimeActivity activity = Robolectric.buildActivity(ChooseAppointmentTimeActivity.class, intent)
				.setup().get();
		// Both day pages fill in asynchronously, and the later page, day 2, is the one awaited
		// before the screen is used.
		waitFor(() -> day(activity, 2) != null && day(activity, 2).getView() != null);
		return activity;
	}

	private static Fragment day(ChooseAppointmentTimeActivity activity, int day) {
		// Day numbers start at 1, while page indexes start at 0.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.appointment_vp + ":" + (day - 1));
	}

	/** The slot rows of day 1 or 2 as the list draws them: "08:00", "09:00（预约已满）"... */
	private static String[] slots(ChooseAppointmentTimeActivity activity, int day) {
		ListView list = (ListView) day(activity, day).getView().findViewById(R.id.fragment_appointment_lv);
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			String row = text(list.getAdapter().getView(i, null, list), R.id.appointment_list_item_tv);
			// "yy-MM-dd HH:mm:ss" and the full mark
			rows[i] = row.substring(9, 14) + row.substring(17);
		}
		return rows;
	}

	private static String date(int daysAhead, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysAhead);
		// The date is built in the default time zone, from today plus daysAhead calendar days.
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	@Test
	public void aFreeSlotTakesTheOrder() throws Exception {
		loginSeeded();
		final ChooseAppointmentTimeActivity activity = open(2001);
		// the same list on another order's screen, opened before 08:00 is taken
		final ChooseAppointmentTimeActivity other = open(2002);
		assertEquals(date(1, "yyyy-MM-dd"), ((RadioButton) activity.findViewById(R.id.appointment_rb_day1)).getText().toString());
		assertEquals(date(2, "yyyy-MM-dd"), ((RadioButton) activity.findViewById(R.id.appointment_rb_day2)).getText().toString());
		String[] day1 = slots(activity, 1);
		// Twelve hourly slots run from 08:00 to 19:00.
		assertEquals(12, day1.length);
		assertEquals("08:00", day1[0]);
		// 09:00 holds 2002, 10:00 holds 1002
		assertEquals("09:00（预约已满）", day1[1]);
		assertEquals("10:00（预约已满）", day1[2]);
		String[] day2 = slots(activity, 2);
		assertEquals(12, day2.length);
		assertEquals("09:00", day2[1]);

		ListView list = (ListView) day(activity, 1).getView().findViewById(R.id.fragment_appointment_lv);
		// a full slot does nothing
		list.performItemClick(null, 1, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		list.performItemClick(null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		String slot = date(1, "yy-MM-dd") + " 08:00:00";
		assertEquals("确定将服务时间延迟至:" + slot + "?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);
		JSONObject order = backend.getOrder(2001);
		// A delayed order has state 35, and its appointment time is the chosen slot with seconds.
		assertEquals(35, order.getInt("state"));
		assertEquals(slot, order.getString("appointmentTime"));

		// the full slot is refused: the progress ends and the screen stays for another slot
		((ListView) day(other, 1).getView().findViewById(R.id.fragment_appointment_lv)).performItemClick(null, 0, 0);
		// The stale screen still offers 08:00; confirming sends a request that the backend now
		// refuses.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The activity's dialog field is its progress dialog; once it closes, the failed request
		// has been handled.
		waitFor(() -> !other.dialog.isShowing());
		assertEquals("延迟服务失败", ShadowToast.getTextOfLatestToast());
		assertFalse(other.isFinishing());
		// Order 2002 is unchanged by the refused request.
		assertEquals(35, backend.getOrder(2002).getInt("state"));
	}

	@Test
	public void aLongServiceNeedsTheFollowingSlotsFree() throws Exception {
		loginSeeded();
		// 2003 is a type 1 service: two hours
		ChooseAppointmentTimeActivity activity = open(2003);
		String[] day1 = slots(activity, 1);
		// 08:00 runs into 09:00 (full); 14:00 into 15:00 (1003); 11:00 and 12:00 are free
		assertEquals("08:00（预约已满）", day1[0]);
		assertEquals("11:00", day1[3]);
		assertEquals("14:00（预约已满）", day1[6]);
		// 19:00 is the day's last slot: two hours do not fit
		assertEquals("18:00", day1[10]);
		// 19:00 is marked full only because two hours from it run past the last slot.
		assertEquals("19:00（预约已满）", day1[11]);
	}
}

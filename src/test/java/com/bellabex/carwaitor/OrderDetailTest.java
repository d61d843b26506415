/*
 * Opens NewActivityImmediatelyDetial the way the order lists do, using the "tId" extra, and checks
 * the fields shown, dialling, navigation, record and analysis intents. Navigation is tried first
 * with no fix and then again after the account is working and a single locate has finished. A
 * booked order shows its service window, and an order the backend does not know leaves the screen
 * empty and refuses both record and navigation. The open helper waits for the load dialog to
 * close, so every check runs against a finished request.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.main.NewActivityCarDataAnalysis;
import com.bellabex.carwaitor.main.NewActivityImmediatelyDetial;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.AccountState;
import com.bellabex.server.data.TransactionState;

import org.elderen.client.NotificationService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The order detail (NewActivityImmediatelyDetial) as the order lists open it, with "tId". */
public class OrderDetailTest extends AppTestBase {

	@Test
	public void showsOrderDialsNavigatesAndOpensRecordAndAnalysis() throws Exception {
		loginSeeded();
		Robolectric.buildService(NotificationService.class).create();
		Activity detail = open(2001);
		assertEquals("T2001", text(detail.getWindow().getDecorView(), R.id.tv_order_number));
		// The service time is compared with the backend's expect_arrive_time string unchanged.
		assertEquals(backend.getOrder(2001).getString("expect_arrive_time"), text(detail.getWindow().getDecorView(), R.id.tv_service_time));
		assertEquals("郑先生", text(detail.getWindow().getDecorView(), R.id.tv_owner_name));
		assertEquals("普通洗车", text(detail.getWindow().getDecorView(), R.id.tv_service_items));
		// The total is shown with two decimal places.
		assertEquals("25.00", text(detail.getWindow().getDecorView(), R.id.tv_total));
		assertEquals("闽DE2001 白色 别克英朗", text(detail.getWindow().getDecorView(), R.id.tv_car));
		assertEquals("厦门市思明区厦禾路150号", text(detail.getWindow().getDecorView(), R.id.tv_address));

		detail.findViewById(R.id.rela_relation_owner).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900002001", dial.getDataString());

		// no fix yet: no navigation
		detail.findViewById(R.id.rela_enter_navigation).performClick();
		assertEquals("无法导航", ShadowToast.getTextOfLatestToast());
		// No intent at all may be started when navigation is refused.
		assertNull(nextStarted());
		// at work with a fix at lat 24.48 lng 118.11: a route from here to the order
		setDeviceLocation(24.48, 118.11);
		// Both the working state and a completed locate are needed before a route is offered.
		CarWaitorCache.getInstance().getAccount().setState(AccountState.WORKING);
		LocationTask.getInstance().startSingleLocate();
		waitFor(() -> LocationTask.getInstance().getLastLocation() != null);
		detail.findViewById(R.id.rela_enter_navigation).performClick();
		Intent route = nextStarted();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		String uri = route.getDataString();
		assertTrue(uri, uri.startsWith("androidamap://route?"));
		assertTrue(uri, uri.contains("&slat=24.48&slon=118.11&"));
		// The destination coordinates and name come from the order, placed after the start
		// coordinates in the URI.
		assertTrue(uri, uri.contains("&dlat=24.48&dlon=118.1&dname="));
		// getQueryParameter decodes the percent-encoded address, so it can be compared as plain
		// text.
		assertEquals("厦门市思明区厦禾路150号", route.getData().getQueryParameter("dname"));

		detail.findViewById(R.id.rela_before_wash).performClick();
		Intent before = nextStarted();
		assertEquals(RecordActivity.class.getName(), before.getComponent().getClassName());
		assertEquals(2001L, before.getLongExtra(RecordActivity.INTENT_EXTRA_TID, -1));
		assertEquals(0, before.getIntExtra(RecordActivity.INTENT_EXTRA_TYPE, -1));
		// The state extra is TransactionState's ordinal, as the record screen receives it.
		assertEquals(TransactionState.DISTRIBUTED.ordinal(), before.getIntExtra(RecordActivity.INTENT_EXTRA_STATE, -1));
		detail.findViewById(R.id.rela_after_wash).performClick();
		Intent after = nextStarted();
		assertEquals(2001L, after.getLongExtra(RecordActivity.INTENT_EXTRA_TID, -1));
		// The after-wash record carries the same tid with type 1.
		assertEquals(1, after.getIntExtra(RecordActivity.INTENT_EXTRA_TYPE, -1));

		detail.findViewById(R.id.rela_data_analysis).performClick();
		assertEquals(NewActivityCarDataAnalysis.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bookedOrderShowsItsServiceTimeAndAnUnloadedOrderRefusesRecord() throws Exception {
		loginSeeded();
		// booked for tomorrow 09:00, a one-hour service
		Activity booked = open(2002);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The expected text is tomorrow's local date, the start time and the end of the one-hour
		// slot.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 09:00:00 - 10:00",
				text(booked.getWindow().getDecorView(), R.id.tv_service_time));

		// the backend knows no order 9999: nothing shown, record and navigation refused
		Activity unknown = open(9999);
		// With no order loaded, the number field stays an empty string.
		assertEquals("", text(unknown.getWindow().getDecorView(), R.id.tv_order_number));
		unknown.findViewById(R.id.rela_before_wash).performClick();
		// The record button answers an unloaded order with a toast and does not start the record
		// screen.
		assertEquals("请刷新后重试！", ShadowToast.getTextOfLatestToast());
		unknown.findViewById(R.id.rela_enter_navigation).performClick();
		// Navigation for the unknown order starts nothing.
		assertNull(nextStarted());
	}

	/** Opens the detail as the order lists do and waits for the detail request to end. */
	private Activity open(long tId) throws Exception {
		// The key is "tId", the one the order lists use, which differs from
		// TransactionDetailActivity's extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewActivityImmediatelyDetial.class);
		intent.putExtra("tId", tId);
		Activity activity = Robolectric.buildActivity(NewActivityImmediatelyDetial.class, intent).setup().get();
		// Waiting on the latest dialog also covers an unknown order, whose request ends with the
		// dialog closed and nothing loaded.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}
}

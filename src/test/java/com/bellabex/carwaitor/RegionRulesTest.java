/*
 * Checks two rules the order screens depend on. The first puts the device at a point, lets
 * LocationTask take a fix, and asks the backend through IsInRegionHttpAction on HttpManager's
 * request thread, pairing each answer with whether the state notification appears. The second
 * parses a fixed transaction-list reply and checks coordinates, state codes and the booked flag as
 * the list, map and detail read them.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.bellabex.carwaitor.http.action.IsInRegionHttpAction;
import com.bellabex.carwaitor.http.server.data.IsInRegionResult;
import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountState;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.carwaitor.util.MapUtil;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.server.data.TransactionState;

import org.elderen.client.NotificationService;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the order screens rest on: the point-in-region answer and the parsing of orders. */
public class RegionRulesTest extends AppTestBase {

	/**
	 * A fix outside the service region gets "not in region" and raises nothing; one inside gets
	 * "in region" and the ongoing state notification (id 1).
	 */
	@Test
	public void regionAnswerForAFixOutsideAndInside() throws Exception {
		Account account = loginSeeded();
		account.setState(AccountState.WORKING);
		Robolectric.buildService(NotificationService.class).create();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are cancelled so that notification 1 below can only come from
		// these fixes.
		nm.cancelAll();

		locate(24.48, 118.30);
		// the app's own region request went first on the single request thread
		assertEquals(Boolean.FALSE, isInRegion(account, 118.30, 24.48));
		assertNull(shadowOf(nm).getNotification(1));

		locate(24.48, 118.11);
		// The in-region notification comes asynchronously, so it is awaited before the backend is
		// asked.
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		assertEquals(Boolean.TRUE, isInRegion(account, 118.11, 24.48));
	}

	/** coordinate "lat,lng", the state code and booked vs immediate as the list, map and detail read them. */
	@Test
	public void transactionParsingRulesTheScreensRelyOn() throws Exception {
		// The reply uses unquoted keys and single quotes, which org.json's lenient parser accepts.
		JSONObject reply = new JSONObject("{ret:0,data:{transactionList:["
				+ "{id:1,state:30,is_preorder:'0',coordinate:'24.4850,118.1150',appointmentTime:'26-01-02 10:00:00'},"
				+ "{id:2,state:35,is_preorder:'1',coordinate:'',appointmentTime:'26-01-02 10:00:00',serviceTime:2},"
				+ "{id:3,state:40,coordinate:'north,east',appointmentTime:'26-01-02 10:00:00'}]}}");
		TransactionListResult result = new TransactionListResult();
		result.convertData(reply);
		List<Transaction> list = result.list;

		LatLng ll = list.get(0).getLatLng();
		// The coordinate string "24.4850,118.1150" splits into latitude first, then longitude.
		assertEquals(24.485, ll.latitude, 1e-9);
		assertEquals(118.115, ll.longitude, 1e-9);
		// no coordinate: no navigation, no marker; a broken one: no marker
		assertNull(list.get(1).getLatLng());
		assertNull(MapUtil.convertStringToLngLat(list.get(1).getCoordiante()));
		assertNull(MapUtil.convertStringToLngLat(list.get(2).getCoordiante()));

		assertEquals(TransactionState.DISTRIBUTED, list.get(0).getState());
		// State codes map 30 to DISTRIBUTED, 35 to DELAY_SERVICE and 40 to SERVICING.
		assertEquals(TransactionState.DELAY_SERVICE, list.get(1).getState());
		assertEquals(TransactionState.SERVICING, list.get(2).getState());

		assertEquals("0", list.get(0).getIs_preorder());
		assertEquals("1", list.get(1).getIs_preorder());
		// A booked order shows a four-digit year and an end time: 10:00 plus serviceTime 2 gives
		// "10:00 - 12:00", and the two-digit year 26 is read as 2026.
		assertEquals("2026-01-02 10:00:00 - 12:00", list.get(1).getShowDateString());
	}

	/** Puts the device at the point and takes a fix as the working app does. */
	private static void locate(double lat, double lng) throws Exception {
		setDeviceLocation(lat, lng);
		LocationTask.getInstance().startSingleLocate();
		// Matching on the longitude keeps a fix left over from an earlier locate call from
		// satisfying the wait.
		waitFor(() -> LocationTask.getInstance().getLastLocation() != null
				&& LocationTask.getInstance().getLastLocation().getLongitude() == lng);
	}

	/** The backend's answer to IsInRegionHttpAction, asked on the app's request thread. */
	private static Boolean isInRegion(Account account, double lng, double lat) throws Exception {
		// A one-element array lets the anonymous callback hand back the answer; it stays null
		// until success, so a failure leaves waitFor polling.
		final Boolean[] answer = new Boolean[1];
		IsInRegionHttpAction action = new IsInRegionHttpAction(account, lng, lat);
		action.setCallback(new AbsHttpAction.IHttpActionUICallBack() {
			@Override
			public void doOnSuccess(Object obj, AbsHttpAction a) {
				answer[0] = ((IsInRegionResult) obj).isInRegion;
			}

			@Override
			public void doOnFailure(Object obj, Throwable e) {
			}
		});
		// The request goes through HttpManager, so it is answered in turn after requests the app
		// queued before it.
		HttpManager.getInstance().requestPost(action);
		waitFor(() -> answer[0] != null);
		return answer[0];
	}
}

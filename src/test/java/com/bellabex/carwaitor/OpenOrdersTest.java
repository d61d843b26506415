/*
 * Tests nearby open orders in the orders tab: sorting by distance from a device fix, opening the
 * open-order detail and the map of open orders, and grabbing an order after a confirmation dialog.
 * Going to work requires a location fix, so the test sets the device position, creates
 * NotificationService, marks the account WORKING and waits for a single locate before building the
 * screen. The list is looked up again after each change, and the tall screen qualifier lets row
 * children be indexed from the header count.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bellabex.carwaitor.main.NewActivityUndistributedDetail;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.elderen.client.NotificationService;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Nearby open orders in the orders tab (NewUndistributedFragment), grabbing one, map, detail. */
@Config(qualifiers = "h1200dp")
public class OpenOrdersTest extends AppTestBase {

	@Test
	public void listsNearbyOpenOrdersGrabsOneAndOpensMapAndDetail() throws Exception {
		Account account = loginSeeded();
		// the device is at lat 24.48 lng 118.11; the staff goes to work, which takes a fix
		setDeviceLocation(24.48, 118.11);
		Robolectric.buildService(NotificationService.class).create();
		account.setState(AccountState.WORKING);
		LocationTask.getInstance().startSingleLocate();
		// The single locate runs asynchronously; the list sorts by distance only once a last
		// location exists.
		waitFor(() -> LocationTask.getInstance().getLastLocation() != null);

		NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		activity.findViewById(R.id.undistributed_order).performClick();
		// The list is looked up anew on every poll; both tabs expose their list under the same
		// view id.
		waitFor(() -> rowCount(list(activity)) == 4);
		// nearest first
		ListView list = list(activity);
		String[] cars = { "大众朗逸 白色", "丰田凯美瑞 黑色", "本田雅阁 银色", "日产轩逸 红色" };
		for (int i = 0; i < cars.length; i++) {
			// Child index is the header count plus i, which holds because the first row is visible
			// and the tall screen lays out all four rows.
			assertEquals(cars[i], text(list.getChildAt(list.getHeaderViewsCount() + i), R.id.tv_cars));
		}
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("接单", text(first, R.id.right_now_recever));
		assertEquals("查看位置", text(first, R.id.relation_owner));

		// the row opens the open-order detail
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Intent detail = nextStarted();
		assertEquals(NewActivityUndistributedDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002L, detail.getLongExtra("tId", -1));

		// the map of open orders
		first.findViewById(R.id.relation_owner).performClick();
		Intent map = nextStarted();
		assertEquals(TransactionMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(TransactionMapActivity.NO_DISTRIBUTED_TRANSACTION, map.getIntExtra(TransactionMapActivity.TRANSACTION_TYPE, -1));

		// grab the nearest: asked first, then it becomes the staff's and leaves the list
		first.findViewById(R.id.right_now_recever).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Before the dialog is confirmed the backend state is still 10, so the button click by
		// itself only asks the question.
		assertEquals(10, backend.getOrder(1001).getInt("state"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The grabbed order leaves the open list, dropping it from 4 rows to 3.
		waitFor(() -> rowCount(list(activity)) == 3);
		JSONObject order = backend.getOrder(1001);
		assertEquals(STAFF, order.getString("staff"));
		assertEquals(30, order.getInt("state"));
		// After the grab, the account also holds the order among its dealing transactions.
		assertNotNull(account.getDealingTransactionById(1001));
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		// The first row is now the next-nearest order, read from the list as it stands after the
		// reload.
		assertEquals("丰田凯美瑞 黑色", text(list(activity).getChildAt(list.getHeaderViewsCount()), R.id.tv_cars));
	}

	private static ListView list(NewMainActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.new_recevied_order)).getRefreshableView();
	}

	private static int rowCount(ListView list) {
		// Counts data rows only, excluding the header and footer.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}

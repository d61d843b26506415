/*
 * Exercises the older MainActivity and TransactionDetailActivity. The tests cover the open list
 * re-asking until a location fix exists, the contents and row buttons of both order lists,
 * grabbing, dialling, navigating and completing from the detail screen, refusing navigation for an
 * order that never loaded, and recreating the screen. Each test logs in the seeded account first,
 * and most set it to WORKING and create NotificationService before building the main screen. The
 * helpers find a row by its order id and open the detail screen from the exact intent the list
 * started.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bellabex.carwaitor.model.AccountState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.elderen.client.NotificationService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The older main screen's order lists and TransactionDetailActivity. */
public class MainActivityTest extends AppTestBase {

	/** Clicks the row of order tid and returns the detail screen it opens. */
	private static View open(ListView list, long tid) {
		// Rows are matched by item id rather than position, so the header and footer do not shift
		// the search; the adapter reports the order's tid as the row id.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemIdAtPosition(i) == tid) {
				// No row view is passed; the click listener receives the position and id directly.
				list.performItemClick(null, i, tid);
				Intent intent = nextStarted();
				assertEquals(tid, intent.getLongExtra(TransactionDetailActivity.INTENT_EXTRA_TRANSACTIONID, -1));
				// The detail screen is built from the intent the list started, so it loads with
				// the same tid extra that was just checked.
				return Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get()
						.getWindow().getDecorView();
			}
		}
		// Failing here names the missing tid instead of letting a later null intent or view cause
		// a less clear error.
		throw new AssertionError("no row for " + tid);
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theOpenListWaitingForAFixAsksOnceWhenItComes() throws Exception {
		loginSeeded().setState(AccountState.WORKING);
		Robolectric.buildService(NotificationService.class).create();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView open = ((PullToRefreshListView) main.get().findViewById(R.id.myorder_content_lv)).getRefreshableView();
		// A one-element array serves as a counter the anonymous observer can increment.
		final int[] changes = new int[1];
		open.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// no fix yet: the user leaves the screen and comes back twice, then the fix is in
		for (int i = 0; i < 3; i++) {
			// Each pass idles one second, enough for the 500 ms re-ask to fire twice before the
			// screen goes through a full stop and resume cycle.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (i == 2) {
				// The fix is supplied only on the third pass, so the first two cycles run with the
				// open list still waiting.
				setDeviceLocation(24.48, 118.11);
			}
			main.pause().stop().restart().start().resume();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Pending requests are allowed to finish so every answer has landed before counting; a
		// count above 2 would mean the leave-and-return cycles each produced another delivered
		// list.
		drainRequests();
		// one answer: the list set and the change told
		assertEquals(2, changes[0]);
	}

	@Test
	public void orderListsLeadToTheDetailThatGrabsDialsNavigatesAndCompletes() throws Exception {
		loginSeeded().setState(AccountState.WORKING);
		setDeviceLocation(24.48, 118.11);
		Robolectric.buildService(NotificationService.class).create();
		// The decor view gives one root from which all of the screen's views can be found.
		View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		assertEquals(STAFF, text(root, R.id.main_title_account_tv));
		// the open list asks again every 500 ms until the location fix is in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// my orders (page 0) and the open orders near me (page 1), nearest first; a header and a footer
		final ListView mine = ((PullToRefreshListView) root.findViewById(R.id.tf_content_lv)).getRefreshableView();
		final ListView open = ((PullToRefreshListView) root.findViewById(R.id.myorder_content_lv)).getRefreshableView();
		// Each count includes one header and one footer: 3 of my orders and 4 open orders.
		waitFor(() -> mine.getCount() == 3 + 2 && open.getCount() == 4 + 2);
		// Position 1 is the first data row after the header, so order 1001 must be the nearest.
		assertEquals(1001L, open.getItemIdAtPosition(1));

		// the row buttons of my orders: before-wash record of a distributed order, dial its owner
		int p = 1;
		// The search starts at 1 to skip the header row.
		while (mine.getItemIdAtPosition(p) != 2001) {
			p++;
		}
		// The row is built directly by the adapter, so its buttons can be clicked without
		// depending on which rows are laid out.
		View row = mine.getAdapter().getView(p, null, mine);
		row.findViewById(R.id.right_now_recever).performClick();
		Intent rowRecord = nextStarted();
		assertEquals(RecordActivity.class.getName(), rowRecord.getComponent().getClassName());
		assertEquals(2001L, rowRecord.getLongExtra("tid", 0));
		// A record_type of 0 is the before-wash record; the after-wash record later expects 1.
		assertEquals(0, rowRecord.getIntExtra("record_type", -1));
		row.findViewById(R.id.relation_owner).performClick();
		assertEquals("tel:13900002001", nextStarted().getDataString());

		// an open order: grab it
		final View d = open(open, 1001);
		// The grab button is shown only once the detail request has finished.
		waitFor(() -> shown(d, R.id.td_receive_order_btn));
		assertEquals("陈先生", text(d, R.id.td_username_tv));
		d.findViewById(R.id.td_receive_order_btn).performClick();
		waitFor(() -> shown(d, R.id.td_record_before_wash_btn) && !shown(d, R.id.td_receive_order_btn));
		// The grab is verified on the backend: the order's state becomes 30 and it is assigned to
		// the staff.
		assertEquals(30, backend.getOrder(1001).getInt("state"));
		assertEquals(STAFF, backend.getOrder(1001).getString("staff"));

		// record before the wash
		d.findViewById(R.id.td_record_before_wash_btn).performClick();
		Intent record = nextStarted();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(1001L, record.getLongExtra("tid", 0));
		assertEquals(0, record.getIntExtra("record_type", -1));

		// dial the owner: reported as contacted
		d.findViewById(R.id.td_mobileno_tv).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900001001", dial.getData().toString());
		// The contacted flag reaches the backend only after the dial intent has been started, so
		// it has to be awaited.
		waitFor(() -> backend.getOrder(1001).optBoolean("contacted"));

		// navigation from my location to the order
		d.findViewById(R.id.td_car_address_layout).performClick();
		String uri = nextStarted().getData().toString();
		// The URI is passed as the failure message, so a mismatch shows it in full; the start
		// coordinates come from the device fix and the destination from the order.
		assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("&slat=24.48&slon=118.11")
				&& uri.contains("&dlat=24.485&dlon=118.115"));

		// my order being serviced: record after the wash, complete
		final View s = open(mine, 2003);
		waitFor(() -> shown(s, R.id.td_record_after_wash_btn));
		s.findViewById(R.id.td_record_after_wash_btn).performClick();
		assertEquals(1, nextStarted().getIntExtra("record_type", -1));
		s.findViewById(R.id.td_complete_wash_btn).performClick();
		// Completion is judged only by the backend state reaching 50.
		waitFor(() -> backend.getOrder(2003).getInt("state") == 50);
	}

	@Test
	public void anOrderThatDidNotLoadCannotNavigate() throws Exception {
		loginSeeded();
		// e.g. taken off the server after the list was drawn
		final TransactionDetailActivity d = Robolectric.buildActivity(TransactionDetailActivity.class,
				new Intent().putExtra(TransactionDetailActivity.INTENT_EXTRA_TRANSACTIONID, 9999L)).setup().get();
		// The detail screen's own dialog closing marks the end of the request for the unknown
		// order 9999.
		waitFor(() -> !d.dialog.isShowing());
		d.findViewById(R.id.td_car_address_layout).performClick();
		assertEquals("无法导航", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecreatedScreenTakesTheRegionHintAndIsDestroyedCleanly() throws Exception {
		loginSeeded().setState(AccountState.WORKING);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// e.g. turned: the old screen is destroyed, the new one shows the hint
		controller.recreate();
		// The hint flag is set after the recreate, so it has to reach the new instance's hint view
		// rather than the destroyed one.
		MainActivity.setInRegionHint(false);
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.hint_rl).getVisibility());
		// Destroying the recreated screen must not throw.
		controller.destroy();
	}
}

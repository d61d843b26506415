/*
 * Checks the staff's active orders in NewMainActivity's orders tab: the rows loaded on start,
 * their labels by booking type and state, dialling, record and detail intents, pull-to-refresh
 * picking up a newly dispatched order, and a single list surviving rotation. The tall screen
 * qualifier lets every row be laid out at once, because the row helper searches only children that
 * are currently attached. The post helper calls the stub backend directly over HTTP to change data
 * behind the app's back, and pull feeds synthetic touch events to trigger a refresh.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellabex.carwaitor.main.NewActivityImmediatelyDetial;
import com.bellabex.server.data.TransactionState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/** The staff's active orders in NewMainActivity's orders tab (NewReceivedOrderFragment). */
@Config(qualifiers = "h1200dp")
public class MyOrdersTest extends AppTestBase {

	@Test
	public void listsActiveOrdersRefreshesDialsAndOpensRecordAndDetail() throws Exception {
		loginSeeded();
		NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		final PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.new_recevied_order);
		final ListView list = ptr.getRefreshableView();
		// the load run on start fills the rows from the account's orders and ends the spinner
		waitFor(() -> row(list, "别克英朗 白色") != null && !ptr.isRefreshing());
		// Data rows are the adapter count minus the header and footer views.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		View r2001 = row(list, "别克英朗 白色");
		assertEquals("厦门市思明区厦禾路150号", text(r2001, R.id.tv_location));
		// Immediate and booked orders use different labels for the time field, as the next check
		// shows.
		assertEquals("立即时间:", text(r2001, R.id.tv_booking_service));
		// The row button's label follows the order state: before-wash for a distributed order,
		// after-wash for one in service.
		assertEquals("洗前照片", text(r2001, R.id.right_now_recever));
		assertEquals("预约时间:", text(row(list, "福特福克斯 灰色"), R.id.tv_booking_service));
		assertEquals("洗后照片", text(row(list, "马自达6 蓝色"), R.id.right_now_recever));

		// call the owner
		r2001.findViewById(R.id.relation_owner).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900002001", dial.getDataString());

		// before-wash record for a distributed order, after-wash record for one in service
		r2001.findViewById(R.id.right_now_recever).performClick();
		Intent record = nextStarted();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(2001L, record.getLongExtra("tid", -1));
		assertEquals(0, record.getIntExtra("record_type", -1));
		// The order state travels as the ordinal of TransactionState.
		assertEquals(TransactionState.DISTRIBUTED.ordinal(), record.getIntExtra("transaction_state", -1));
		row(list, "马自达6 蓝色").findViewById(R.id.right_now_recever).performClick();
		record = nextStarted();
		assertEquals(2003L, record.getLongExtra("tid", -1));
		assertEquals(1, record.getIntExtra("record_type", -1));
		assertEquals(TransactionState.SERVICING.ordinal(), record.getIntExtra("transaction_state", -1));

		// a row opens the order detail
		int position = list.getPositionForView(row(list, "福特福克斯 灰色"));
		// The child index is the adapter position minus the first visible position, because only
		// laid-out rows are children.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		Intent detail = nextStarted();
		assertEquals(NewActivityImmediatelyDetial.class.getName(), detail.getComponent().getClassName());
		assertEquals(2002L, detail.getLongExtra("tId", -1));

		// an order dispatched to the staff meanwhile shows after a refresh
		post("transaction!confirmTransaction.do?username=" + STAFF + "&tid=1003");
		pull(ptr);
		waitFor(() -> row(list, "本田雅阁 银色") != null && !ptr.isRefreshing());
	}

	@Test
	public void theTabShowsOneListAfterRotation() throws Exception {
		loginSeeded();
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		final PullToRefreshListView ptr = (PullToRefreshListView) controller.get().findViewById(R.id.new_recevied_order);
		waitFor(() -> row(ptr.getRefreshableView(), "别克英朗 白色") != null && !ptr.isRefreshing());
		// the device turns: the screen is built again from its saved state, one list in the tab
		final NewMainActivity activity = controller.recreate().get();
		waitFor(() -> activity.findViewById(R.id.f_main_fragmen) != null);
		// Exactly one child is expected in the fragment container; a second would mean a fresh
		// fragment was added on top of the restored one.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.f_main_fragmen)).getChildCount());
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.new_recevied_order)).getRefreshableView();
		waitFor(() -> row(list, "别克英朗 白色") != null);
	}

	/** The shown row whose car reads as given, or null. */
	private static View row(ListView list, String car) {
		// Only children currently laid out are searched, so a row scrolled off screen returns
		// null.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Header and footer views have no car field and are skipped.
			if (child.findViewById(R.id.tv_cars) != null && car.equals(text(child, R.id.tv_cars))) {
				return child;
			}
		}
		return null;
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 20, moves through 60 and 100 to 700 and is lifted there, with
		// events spaced 50 ms apart.
		float[] ys = { 20, 60, 100, 700, 700 };
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN, the last UP, and the ones between are MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			// Each event is recycled after dispatch because it was taken from the MotionEvent
			// pool.
			e.recycle();
		}
	}

	private void post(String api) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.getApiBaseUrl() + api).openConnection();
		c.setRequestMethod("POST");
		// Only the HTTP status is checked; the response body is not read.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}

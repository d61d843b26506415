/*
 * Walks through the finished-order history. The list loads five rows, newest first. Reaching the
 * end asks for the page after the last id shown, and a pull-down reloads the first page, from
 * which paging works again. Tapping a row opens the detail screen with the order id and type. From
 * there, the before-wash and after-wash tiles open the photo pager and the photo list with
 * record_type 0 and 1.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bellabex.carwaitor.main.NewActivityRcordPicViewPager;
import com.bellabex.carwaitor.main.NewActivityRecordPic;
import com.bellabex.carwaitor.main.NewActivityUndistributedDetail;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The history list pages by the last order's id; a row opens its detail and photos. */
public class HistoryTransactionTest extends AppTestBase {

	@Test
	public void pagesFinishedOrdersAndOpensDetailAndPhotos() throws Exception {
		loginSeeded();
		HistoryTransactionActivity activity = Robolectric.buildActivity(HistoryTransactionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HistoryTransactionActivity.class)).setup().get();
		assertEquals("历史订单", text(activity.getWindow().getDecorView(), R.id.common_titlebar_titletv));
		// Advancing the main looper by one second lets delayed work posted at start-up run before
		// the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.myorder_content_lv);
		ListView lv = list.getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter for its header, so
		// the data rows are read from the wrapped adapter.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 5);
		// newest first: 3002 and 3001 finished today
		assertEquals(3002, rows.getItemId(0));
		assertEquals("评价成功", text(rows.getView(0, null, lv), R.id.tv_order_state));
		assertEquals(3001, rows.getItemId(1));
		assertEquals("完成订单", text(rows.getView(1, null, lv), R.id.tv_order_state));
		assertEquals(3005, rows.getItemId(4));

		// scrolled to the end: the next page starts after the last order shown
		list.onScroll(lv, 0, lv.getCount(), lv.getCount());
		list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getCount() == 6);
		assertEquals(3006, rows.getItemId(5));

		// the page after 3006 is empty; a pull then loads the first page, whose end pages on again
		list.onScroll(lv, 0, lv.getCount(), lv.getCount());
		list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A drag from y=10 to 800 in 40-pixel steps, then an up event, is fed to the view as a
		// pull-down gesture; every event shares the time t.
		long t = SystemClock.uptimeMillis();
		for (int y = 10; y <= 800; y += 40) {
			int action = y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
		// The refresh replaces the six rows with the first page of five.
		waitFor(() -> rows.getCount() == 5);
		list.onScroll(lv, 0, lv.getCount(), lv.getCount());
		list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getCount() == 6);

		// row 2 under the pull header is 3001
		lv.performItemClick(null, 2, 2);
		Intent detailIntent = nextStarted();
		assertEquals(NewActivityUndistributedDetail.class.getName(), detailIntent.getComponent().getClassName());
		assertEquals(3001, detailIntent.getLongExtra("tId", -1));
		assertEquals(1, detailIntent.getIntExtra("type", -1));

		NewActivityUndistributedDetail detail = Robolectric
				.buildActivity(NewActivityUndistributedDetail.class, detailIntent).setup().get();
		View root = detail.getWindow().getDecorView();
		// The detail loads asynchronously; the order number is shown with a T prefix.
		waitFor(() -> text(root, R.id.tv_order_number).equals("T3001"));
		assertEquals("何先生", text(root, R.id.tv_owner_name));
		// A finished order offers no grab button.
		assertEquals(View.GONE, root.findViewById(R.id.btn_grab_order).getVisibility());

		root.findViewById(R.id.rela_before_wash).performClick();
		Intent beforeIntent = nextStarted();
		assertEquals(NewActivityRcordPicViewPager.class.getName(), beforeIntent.getComponent().getClassName());
		assertEquals(0, beforeIntent.getIntExtra("record_type", -1));
		NewActivityRcordPicViewPager pager = Robolectric
				.buildActivity(NewActivityRcordPicViewPager.class, beforeIntent).setup().get();
		ViewPager pages = (ViewPager) pager.findViewById(R.id.record_pic_view);
		// The pager shows the order's two before-wash photos.
		waitFor(() -> pages.getAdapter().getCount() == 2);
		assertEquals("洗前照片", text(pager.getWindow().getDecorView(), R.id.tv_record_tye));
		assertEquals(View.VISIBLE, pages.getVisibility());

		root.findViewById(R.id.rela_after_wash).performClick();
		Intent afterIntent = nextStarted();
		assertEquals(1, afterIntent.getIntExtra("record_type", -1));
		// the list form of the photo screen takes the same extras
		afterIntent.setClass(RuntimeEnvironment.getApplication(), NewActivityRecordPic.class);
		NewActivityRecordPic photos = Robolectric.buildActivity(NewActivityRecordPic.class, afterIntent).setup().get();
		ListView photoList = (ListView) photos.findViewById(R.id.list_record_pic);
		waitFor(() -> photoList.getAdapter().getCount() == 2);
		// Items are full URLs: the backend's files base followed by the seeded file path.
		assertEquals(backend.getFilesBaseUrl() + "seed/3001_after_1.png", photoList.getAdapter().getItem(0));
		assertEquals("洗后照片", text(photos.getWindow().getDecorView(), R.id.tv_record_tye));
	}
}

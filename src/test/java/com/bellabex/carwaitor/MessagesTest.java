/*
 * Tests the announcement list and its paging, the detail screen that marks an announcement read,
 * and a pushed announcement raising a notification. The list checks compare the whole column of
 * read and unread marks and the first row's title and day, then open message 7 and wait until both
 * the backend and the still-open list report it as read. A second test holds all requests while
 * the user scrolls the empty list and leaves, and it passes if the late responses throw nothing.
 * The push test sends the receive broadcast to this package and follows the notification's content
 * intent back to MessageActivity.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bellabex.carwaitor.message.MessageActivity;
import com.bellabex.carwaitor.message.MessageDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/** The announcement list, its detail and the pushed announcement. */
public class MessagesTest extends AppTestBase {

	/** The row of message i (0 = first) as the list draws it; the list has a header and a footer. */
	private static View row(ListView list, int i) {
		// Adding 1 skips the list's header row, so i = 0 is the first message.
		return list.getAdapter().getView(i + 1, null, list);
	}

	@Test
	public void listPagesMarksUnreadAndTheDetailMarksRead() throws Exception {
		loginSeeded();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_content_lv)).getRefreshableView();
		// first page: 5, newest first
		waitFor(() -> list.getCount() == 5 + 2);
		// the user scrolls to the end: the next page is appended
		list.fling(5000);
		// Two idle seconds let the fling settle, reach the end of the list and start loading the
		// next page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> list.getCount() == 7 + 2);
		String marks = "";
		for (int i = 0; i < 7; i++) {
			// Concatenating the seven state labels in list order lets one assertion check every
			// row and its order.
			marks += text(row(list, i), R.id.msg_state);
		}
		// ids 7..1: 7, 6, 4 unread
		assertEquals("未读未读已读未读已读已读已读", marks);
		View first = row(list, 0);
		assertEquals("本周排行榜公布", text(first, R.id.tv_msg_content));
		// The expected day is the one two hours before now, formatted yyyy-MM-dd; for example, at
		// 01:00 it is the previous day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 2 * 3600000L)),
				text(first, R.id.tv_data_day));

		// Position 1 is the first message after the header, and 7 is its id.
		list.performItemClick(null, 1, 7);
		Intent intent = nextStarted();
		assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7L, intent.getLongExtra(MessageDetailActivity.INTENT_EXTRA_MESSAGE_ID, -1));
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		// The read mark is sent to the backend asynchronously, so it is awaited rather than
		// asserted.
		waitFor(() -> backend.isAnnouncementRead(STAFF, 7));
		View root = detail.getWindow().getDecorView();
		assertEquals("本周排行榜公布", text(root, R.id.msg_title_tv));
		assertEquals("感谢各位师傅的辛勤工作，本周排行榜已公布。", text(root, R.id.msg_content_tv));
		// the open list follows
		waitFor(() -> "已读".equals(text(row(list, 0), R.id.msg_state)));
	}

	@Test
	public void scrollingBeforeTheFirstPageAndLeavingBeforeItArrivesKeepTheAppUp() throws Exception {
		loginSeeded();
		// Requests are held until the latch is counted down, so the first page cannot arrive
		// before the screen is destroyed.
		CountDownLatch hold = holdRequests();
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.message_content_lv)).getRefreshableView();
		// the user scrolls to the end of the still empty list
		list.fling(5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// and leaves before the first page arrives
		controller.pause().stop().destroy();
		hold.countDown();
		// Nothing is asserted: the test passes if the held responses land on the destroyed screen
		// without an exception.
		drainRequests();
	}

	@Test
	public void passThroughPushRaisesTheAnnouncementNotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 3 must be absent beforehand, so the wait below cannot be satisfied by a
		// leftover notification.
		assertNull(shadowOf(nm).getNotification(3));

		Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		// Restricting the broadcast to this package delivers it only to the app's own receiver.
		push.setPackage(app.getPackageName());
		push.putExtra("message_type", "pass_through");
		push.putExtra("title", "公告");
		push.putExtra("content", "新公告");
		app.sendBroadcast(push);
		waitFor(() -> shadowOf(nm).getNotification(3) != null);

		Notification n = shadowOf(nm).getNotification(3);
		// The saved intent is the one wrapped in the notification's PendingIntent, that is, what
		// tapping it would open.
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
	}
}

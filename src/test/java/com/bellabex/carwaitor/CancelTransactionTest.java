/*
 * Drives the cancel-order screen in Robolectric against the test backend. open builds the activity
 * with the order id as a long extra. submit taps the title-bar button, accepts the confirmation
 * dialog, then waits until the screen finishes with RESULT_OK and a true shouldFinish extra. The
 * test first checks that a whitespace-only reason is refused before any request is made. It then
 * checks that a typed reason, and one picked from the recent list, each move an order to state 0
 * and store the reason. loginSeeded must run first so that orders 2001 and 2002 exist and belong
 * to the account.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bellabex.carwaitor.model.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** CancelTransactionActivity, as TransactionDetailActivity starts it (extra "tid"). */
public class CancelTransactionTest extends AppTestBase {

	private static CancelTransactionActivity open(long tid) {
		Intent intent = new Intent().putExtra(CancelTransactionActivity.INTENT_EXTRA_TID, tid);
		// setup() runs the activity through create, start and resume, so its views exist before
		// the test clicks them.
		return Robolectric.buildActivity(CancelTransactionActivity.class, intent).setup().get();
	}

	/** Submits and confirms; the screen closes with its result. */
	private static void submit(final CancelTransactionActivity activity) throws Exception {
		activity.findViewById(R.id.common_titlebar_rightbtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要取消订单吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cancel request ends off the main thread, so the result asserted below is read only
		// after the activity has called finish.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("shouldFinish", false));
	}

	@Test
	public void aTypedOrPickedReasonCancelsTheOrderABlankOneIsRefused() throws Exception {
		Account account = loginSeeded();
		CancelTransactionActivity typed = open(2001);
		EditText reason = (EditText) typed.findViewById(R.id.er_remark_et);
		reason.setText("   ");
		typed.findViewById(R.id.common_titlebar_rightbtn).performClick();
		assertEquals("请输入取消订单的理由", ShadowToast.getTextOfLatestToast());
		// No dialog at all shows the three spaces were refused before confirmation was asked.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The state still being 30 proves nothing reached the backend for the blank reason.
		assertEquals(30, backend.getOrder(2001).getInt("state"));

		reason.setText("车主不在");
		submit(typed);
		assertEquals(0, backend.getOrder(2001).getInt("state"));
		assertEquals("车主不在", backend.getOrder(2001).getString("cancelReason"));
		// The cancelled order must also be gone from the account's in-memory transaction list, not
		// only from the backend.
		assertFalse(account.getTransactionList().stream().anyMatch(t -> t.getId() == 2001));

		// a reason picked from the recent ones
		CancelTransactionActivity picked = open(2002);
		ListView recent = (ListView) picked.findViewById(R.id.er_lastest_remark_lv);
		assertEquals(4, recent.getCount());
		// Position and id 1 select the second recent reason; its text becomes the reason sent, as
		// the last assertion checks.
		recent.performItemClick(null, 1, 1);
		submit(picked);
		assertEquals(0, backend.getOrder(2002).getInt("state"));
		assertEquals("时间原因,用户要求取消订单", backend.getOrder(2002).getString("cancelReason"));
	}
}

/*
 * Opens the list of unsent record tasks without extras and checks its title and that the title
 * bar's back button finishes the screen.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecordTaskListActivityTest extends AppTestBase {

	@Test
	public void opensWithTitleAndBackCloses() {
		RecordTaskListActivity activity = Robolectric.buildActivity(RecordTaskListActivity.class).setup().get();
		assertEquals("未上单记录列表", text(activity.getWindow().getDecorView(), R.id.common_titlebar_titletv));
		activity.findViewById(R.id.common_titlebar_leftbtn).performClick();
		assertTrue(activity.isFinishing());
	}
}

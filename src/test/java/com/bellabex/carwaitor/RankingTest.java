/*
 * Checks the income tab's ranking list for the seeded staff: each of the three rows shows name,
 * order count and income, and rows 0 to 2 carry the first, second and third medal, compared by the
 * resource id each drawable was created from.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RankingTest extends AppTestBase {

	@Test
	public void staffRankedWithMedalsForFirstThree() throws Exception {
		loginSeeded();
		NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		activity.findViewById(R.id.income_rb).performClick();
		ListView list = activity.findViewById(R.id.list_ranking);
		// Child views exist only once the adapter has filled the list, so the wait is for three
		// laid-out rows.
		waitFor(() -> list.getChildCount() == 3);

		// 本月完成：张师傅2单；王师傅、李师傅各1单，按收入排
		String[] names = { "张师傅", "王师傅", "李师傅" };
		String[] orders = { "订单数：2", "订单数：1", "订单数：1" };
		// The rows come out by order count first, with income ordering the two staff who tie at
		// one order: 24.00 before 7.50.
		String[] incomes = { "收  入：21.00", "收  入：24.00", "收  入：7.50" };
		int[] medals = { R.drawable.icon_top_one, R.drawable.icon_top_two, R.drawable.icon_top_three };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], text(row, R.id.tv_staff_name));
			assertEquals(orders[i], text(row, R.id.order_number));
			assertEquals(incomes[i], text(row, R.id.tv_incomes));
			ImageView medal = row.findViewById(R.id.o_t_t);
			assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
		}
	}
}

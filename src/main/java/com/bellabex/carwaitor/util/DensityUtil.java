/*
 * Converts dp to pixels at the screen density; 9 dp at density 1.5 gives (int)(13.5 + 0.5) = 14.
 */
package com.bellabex.carwaitor.util;

import android.content.Context;

public class DensityUtil {
	/**
	 * dp转像素，四舍五入
	 */
	public static int dip2pix(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}

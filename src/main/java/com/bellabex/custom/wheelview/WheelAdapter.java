package com.bellabex.custom.wheelview;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {
	/** 条目数 */
	public int getItemsCount();

	/** 条目的id */
	public int getItemId(int index);

	/** 条目的显示文字 */
	public String getItem(int index);

	/**
	 * Widest item, counted in digit widths (a Chinese character counts 2); the wheel is sized from
	 * it.
	 */
	public int getMaximumLength();
}

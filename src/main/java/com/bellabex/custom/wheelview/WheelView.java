/*
 * Draws up to three items around currentItem, with two lines marking the current slot. Every index
 * change goes through setCurrentItem, which checks the index, notifies listeners in the order they
 * were added, then redraws. The measured width is the adapter's maximum length in widths of "0"
 * plus the label width. The measured height is three item heights. Touch moves step by whole item
 * heights, and a tap with no drag steps once from the top or bottom third.
 */
package com.bellabex.custom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel of the adapter's items: the current item (with the label after it) in the middle, the
 * previous and next ones faded above and below. Dragging up or down by one item height moves one
 * item; a tap on the upper or lower third moves one item back or on. Each change calls the
 * changing listeners with the old and new index.
 */
public class WheelView extends View {
	/**
	 * onDraw loops from -(VISIBLE_ITEMS / 2) to VISIBLE_ITEMS / 2, so 3 draws offsets -1, 0 and 1
	 * with the current item in the middle.
	 */
	private static final int VISIBLE_ITEMS = 3;
	/**
	 * Converted from sp once in the constructor, so it follows the font scale set at that time.
	 */
	private static final int TEXT_SIZE_SP = 20;
	private static final int COLOR_CURRENT = Color.BLACK;
	private static final int COLOR_OTHER = Color.GRAY;
	private static final int COLOR_LINE = Color.LTGRAY;

	private WheelAdapter adapter;
	private String label;
	/**
	 * setAdapter leaves this as it is; onDraw skips any offset whose index falls outside the
	 * adapter.
	 */
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private float downY;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(COLOR_LINE);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * Indexes outside the adapter's items are ignored; a real change calls the listeners.
	 */
	public void setCurrentItem(int index) {
		// A null adapter, an index out of range or the index already current returns with no
		// listener call and no redraw.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners run synchronously and already see currentItem updated to the new index.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Twice the text size.
	 */
	private int getItemHeight() {
		// 20 sp at scale 3 gives 60 px text, a 120 px item and a 360 px unpadded height for three
		// items.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With maxLength 4, a 33 px "0" and a 60 px label, the width is 4 * 33 + 60 = 192 px plus
		// padding. Without an adapter one digit width is used.
		float charWidth = textPaint.measureText("0");
		int maxLength = adapter != null ? adapter.getMaximumLength() : 1;
		float labelWidth = label != null ? textPaint.measureText(label) : 0;
		int width = (int) (maxLength * charWidth + labelWidth) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		// Drawing centres on the full view size; padding only adds to the measured size.
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;

		// Lines above and below the current item.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative and descent positive, so with ascent -56 and descent 14 the offset is
		// 21 and the glyphs are centred on the row's y.
		float baselineOffset = -(fm.ascent + fm.descent) / 2;
		for (int i = -(VISIBLE_ITEMS / 2); i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0) {
				textPaint.setColor(COLOR_CURRENT);
				// The label is appended only to the current item's text.
				if (label != null) {
					text = text + label;
				}
			} else {
				textPaint.setColor(COLOR_OTHER);
			}
			// A null item text draws nothing for that row.
			if (text != null) {
				canvas.drawText(text, centerX, centerY + i * itemHeight + baselineOffset, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for a disabled wheel or one without an adapter leaves the gesture
		// unconsumed.
		if (!isEnabled() || adapter == null) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up brings the next item in, dragging down the previous one.
			float dy = event.getY() - lastY;
			if (Math.abs(dy) >= itemHeight) {
				int steps = (int) (dy / itemHeight);
				// clamp holds a drag at the first or last item instead of dropping the step; at
				// index 1 with steps 3, clamp(-2) gives 0. lastY still advances the full steps.
				setCurrentItem(clamp(currentItem - steps));
				lastY += steps * itemHeight;
				dragged = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A tap means no step happened while moving and the finger ended within half an item
			// of where it went down. Steps past either end are rejected by setCurrentItem's range
			// check.
			if (!dragged && Math.abs(event.getY() - downY) < itemHeight / 2f) {
				float third = getHeight() / 3f;
				if (event.getY() < third) {
					setCurrentItem(currentItem - 1);
				} else if (event.getY() > getHeight() - third) {
					setCurrentItem(currentItem + 1);
				}
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * With no items this yields 0, which setCurrentItem then rejects because 0 is not below the
	 * item count.
	 */
	private int clamp(int index) {
		return Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
	}
}

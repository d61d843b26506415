/*
 * Keeps a single checked flag that onDraw reads on every draw, so a change only needs
 * invalidate(). Touch handling claims the whole gesture on ACTION_DOWN. An ACTION_UP inside the
 * bounds becomes performClick, the only place that flips the flag and notifies the callback.
 */
package com.bellabex.custom.slipbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn with Canvas shapes: a rounded track, green when on and grey when off, and a
 * white knob at the right (on) or left (off) end. A tap toggles it and then calls the
 * OnChangedCallBack; setChecked changes it without calling back.
 */
public class SlipButton extends View {
	private static final int COLOR_ON = Color.rgb(0x4c, 0xaf, 0x50);
	private static final int COLOR_OFF = Color.rgb(0xbb, 0xbb, 0xbb);
	private static final int COLOR_KNOB = Color.WHITE;
	// 默认大小，单位dp
	private static final int DEFAULT_WIDTH_DP = 52;
	private static final int DEFAULT_HEIGHT_DP = 28;

	private boolean checked;
	private OnChangedCallBack onChangedCallBack;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF trackRect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Marks the view clickable. Click actions that do not come from touch, such as those from
		// accessibility services, also reach performClick and toggle the switch.
		setClickable(true);
	}

	public void setOnChangedCallBack(OnChangedCallBack callBack) {
		this.onChangedCallBack = callBack;
	}

	/**
	 * Sets the state and redraws; the callback is not called.
	 */
	public void setChecked(boolean checked) {
		// Setting the value it already has does nothing, not even a redraw.
		if (this.checked != checked) {
			this.checked = checked;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the parent's spec is exact or a smaller at-most
		// size; 52 dp at density 2 is (int)(104 + 0.5) = 104 px.
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density + 0.5f), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density + 0.5f), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing uses the box inside the padding; if the padding leaves no positive width or
		// height, nothing is drawn.
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// Half the height as the corner radius turns both ends of the track into full semicircles.
		float radius = height / 2;

		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		trackRect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(trackRect, radius, radius, paint);

		// The knob sits inside the track with a small margin.
		float margin = Math.max(1, height / 10);
		float knobRadius = radius - margin;
		// The knob centre is one track radius in from the chosen end, so the knob is concentric
		// with that rounded end.
		float knobX = checked ? left + width - radius : left + radius;
		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(knobX, top + radius, knobRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled switch does not consume touches, so the parent gets them.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on ACTION_DOWN is what makes the view receive the later ACTION_UP of
			// the same gesture.
			return true;
		case MotionEvent.ACTION_UP:
			// A release outside the view is not a tap.
			if (event.getX() >= 0 && event.getX() <= getWidth()
					&& event.getY() >= 0 && event.getY() <= getHeight()) {
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * A tap or click toggles the state, redraws, then calls the callback with the new state.
	 */
	@Override
	public boolean performClick() {
		// Any OnClickListener runs inside super.performClick and already sees the new state; the
		// OnChangedCallBack runs after it.
		checked = !checked;
		invalidate();
		super.performClick();
		if (onChangedCallBack != null) {
			onChangedCallBack.OnChanged(this, checked);
		}
		// Returns true whether or not any listener handled the click.
		return true;
	}
}

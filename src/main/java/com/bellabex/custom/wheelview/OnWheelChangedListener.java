/*
 * One method that receives the wheel and its current index before and after the change.
 */
package com.bellabex.custom.wheelview;

/**
 * Called whenever the wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

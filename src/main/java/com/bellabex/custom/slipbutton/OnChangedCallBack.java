/*
 * One method that receives the switch view and the checked state it has just taken.
 */
package com.bellabex.custom.slipbutton;

import android.view.View;

/**
 * Called after the user toggles a SlipButton; not called by setChecked.
 */
public interface OnChangedCallBack {
	public void OnChanged(View v, boolean checkState);
}

/*
 * Feeds the AccountState values to a WheelView: position is the id, and each item's text is the
 * state's description.
 */
package com.bellabex.unused;

import com.bellabex.carwaitor.model.AccountState;
import com.bellabex.custom.wheelview.WheelAdapter;

public class AccountStateWheelAdapter implements WheelAdapter {
	
	private AccountState[] states = AccountState.values();

	public AccountState getState(int index){
		// No range check: the index must lie within the values array.
		return states[index];
	}
	
	@Override
	public int getItemsCount() {
		return states.length;
	}

	@Override
	public int getItemId(int index) {
		return index;
	}

	@Override
	public String getItem(int index) {
		return states[index].getDesc();
	}

	@Override
	public int getMaximumLength() {
		// Starts at 1, so an empty list still gives 2.
		int maxLen = 1;
		for (int i = 0; i < getItemsCount(); i++) {
			maxLen = Math.max(maxLen, getItem(i).length());
		}
		// Twice the longest description length: a longest text of 4 characters gives 8.
		return maxLen * 2;
	}

	
}

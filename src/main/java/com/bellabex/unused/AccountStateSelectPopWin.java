/*
 * Shows a full-screen popup with a wheel listing every AccountState and OK and cancel buttons. The
 * caller supplies the current state through setAccountState and a callback through setListener.
 * The wheel's change listener keeps newState in step with the wheel. On OK the callback fires only
 * when the picked state differs from the one supplied, and either button closes the popup.
 */
package com.bellabex.unused;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.model.AccountState;
import com.bellabex.custom.wheelview.OnWheelChangedListener;
import com.bellabex.custom.wheelview.WheelView;

public class AccountStateSelectPopWin extends PopupWindow {
	private View view;
	private WheelView stateWv;
	private AccountStateWheelAdapter stateAdapter;
	private Button okBtn;
	private Button cancelBtn;
	/**
	 * State given by the caller; compared with the wheel's pick when OK is pressed.
	 */
	private AccountState oldState;
	private AccountState newState;

	private OnAccountStateChangedListener listener;

	/**
	 * Inflates the layout, finds the wheel and buttons, sets up the window, fills the wheel and
	 * then wires both buttons to one click handler.
	 */
	public AccountStateSelectPopWin(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.main_account_state_popwin, null);
		stateWv = (WheelView) view.findViewById(R.id.main_account_state_wv);
		okBtn = (Button) view.findViewById(R.id.ok_btn);
		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

		// A background drawable, outside touches and focus are set together so touches outside the
		// content can close the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setContentView(view);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Keeps the popup from interacting with the soft keyboard.
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		this.setFocusable(true);
		
		initWheelView();
		
		ClickListener clickListener = new ClickListener();
		okBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
	}

	/**
	 * Must be called before OK is pressed, since onClick calls equals on this value.
	 */
	public void setAccountState(AccountState state){
		this.oldState = state;
	}
	
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Buttons are told apart by identity against the fields found in the constructor.
			if (v == okBtn) {
				// newState is the state the wheel shows: the first one until the wheel is scrolled.
				if(!oldState.equals(newState)){
					// The listener must be set by this point.
					listener.onAccountStateChanged(newState);
				}
				dismiss();
			} else if (v == cancelBtn) {
				dismiss();
			}
		}
	}

	private void initWheelView() {
		stateAdapter = new AccountStateWheelAdapter();
		stateWv.setAdapter(stateAdapter);
		stateWv.setLabel("");
		stateWv.setCurrentItem(
				0);

		// The wheel keeps the adapter set above, while index lookups use this second one; both are
		// built from AccountState.values(), so indexes line up.
		stateAdapter = new AccountStateWheelAdapter();
		// The wheel shows the first state until it is scrolled, so that is the pick.
		newState = stateAdapter.getState(0);
		stateWv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel's new index, so the pick follows every scroll.
				newState = stateAdapter
						.getState(newValue);
			}
		});
	}

	public void setListener(OnAccountStateChangedListener listener) {
		this.listener = listener;
	}

	public static interface OnAccountStateChangedListener {
		void onAccountStateChanged(AccountState state);
	}

}

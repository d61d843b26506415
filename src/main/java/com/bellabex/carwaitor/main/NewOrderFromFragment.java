/*
 * Hosts two order lists under one tab header and switches between them. The clickable header areas
 * swap the received-order fragment or the undistributed fragment into a single frame through the
 * child fragment manager. They also recolour the text and underline of both tabs to mark the
 * active one. Both child fragments are created once per view and held in a list, and the list
 * index selects which one is shown. The view opens on the received tab, and an indicator image is
 * sized to half of the screen width.
 */
package com.bellabex.carwaitor.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellabex.carwaitor.NewMainActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.model.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for both tab areas; onClick tells them apart by view id.
 */
public class NewOrderFromFragment extends BaseFragment implements
		View.OnClickListener {

	private RelativeLayout received_order;
	private RelativeLayout undistributed_order;
	private TextView tv_received, tv_undistributed;
	/**
	 * Container whose content is replaced by one child fragment at a time.
	 */
	private FrameLayout f_main_fragmen;
	private TextView tv_received_bg, tv_undistributed_bg;
	/**
	 * Holds the two child fragments; it is filled by init and read by index, so it must not be
	 * used before init runs.
	 */
	private List<Fragment> mList;
	private NewReceivedOrderFragment receivedOrderFragment;
	private NewUndistributedFragment undistributedFragment;
	/**
	 * Set in onAttach; the cast throws ClassCastException if the host activity is not a
	 * NewMainActivity.
	 */
	private NewMainActivity newMainActivity;
	private Account account;
	/**
	 * Pixel width given to the indicator image; it is written once per view creation in
	 * initTabLine.
	 */
	private  int tab_line_width; 
	private ImageView img_tab_line;
	private boolean flag_left = false;
	private boolean flag_right = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.d_orderform_fragment, null);
		// init must run first: showReceivedTab uses the views and mList that init sets up.
		init();
		showReceivedTab();
		return parentView;
	}

	private void init() {
		// Runs first because it needs the parentView inflated in onCreateView; getActivity is
		// non-null here since views are created after attach.
		initTabLine();
		
		received_order = (RelativeLayout) parentView.findViewById(R.id.received_order);
		received_order.setOnClickListener(this);
		undistributed_order = (RelativeLayout) parentView.findViewById(R.id.undistributed_order);
		undistributed_order.setOnClickListener(this);
		tv_received = (TextView) parentView.findViewById(R.id.tv_received);
		tv_received_bg = (TextView) parentView.findViewById(R.id.tv_received_bg);
		tv_undistributed = (TextView) parentView.findViewById(R.id.tv_undistributed);
		tv_undistributed_bg = (TextView) parentView.findViewById(R.id.tv_undistributed_bg);
		f_main_fragmen = (FrameLayout) parentView.findViewById(R.id.f_main_fragmen);

		// New instances are made on every view creation, so a rebuilt view shows fresh child
		// fragments rather than the previous ones.
		receivedOrderFragment = new NewReceivedOrderFragment();
		undistributedFragment = new NewUndistributedFragment();
		// Order is fixed: index 0 is the received list, index 1 the undistributed list; showReceivedTab
		// and onClick address them by index.
		mList = new ArrayList<Fragment>();
		mList.add(receivedOrderFragment);
		mList.add(undistributedFragment);
	}

	// The tab indicator line spans half of the screen width.
	private void initTabLine() {
		img_tab_line = (ImageView) parentView.findViewById(R.id.img_tab_line);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Reads the full default display metrics, so the width is the whole screen, not the
		// fragment's container.
		Display disply = getActivity().getWindowManager().getDefaultDisplay();
		disply.getMetrics(displayMetrics);

		// Integer division drops the remainder; a 1081-pixel wide screen gives 540.
		tab_line_width = displayMetrics.widthPixels / 2;
		// The cast requires the image's parent in the layout to be a LinearLayout, or
		// ClassCastException is thrown.
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) img_tab_line.getLayoutParams();
		LP.width=tab_line_width;
		img_tab_line.setLayoutParams(LP);
	}

	/**
	 * Initial state is the received tab. replace is used because the frame may still hold the
	 * child fragment of an earlier view (a view rebuilt after a page switch or a restored state).
	 */
	private void showReceivedTab() {
		tv_received.setTextColor(getResources().getColor(R.color.title_bg_color));
		tv_received_bg.setBackgroundResource(R.color.title_bg_color);
		tv_undistributed.setTextColor(getResources().getColor(R.color.black));
		tv_undistributed_bg.setBackgroundResource(R.color.gray_hint_color);
		// commit only schedules the transaction; the child is attached when the fragment manager
		// executes it, not before this method returns.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.f_main_fragmen, mList.get(0)).commit();
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view reaches default and changes nothing.
		switch (v.getId()) {
		case R.id.received_order:
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// replace detaches whatever child is in the frame and re-adds the held instance, so
			// its view is rebuilt and its start callbacks run again.
			ft.replace(R.id.f_main_fragmen, mList.get(0));
			ft.commit();
			// Same colour scheme as showReceivedTab, so the two places must be kept in step.
			tv_received.setTextColor(getResources().getColor(R.color.title_bg_color));
			tv_received_bg.setBackgroundResource(R.color.title_bg_color);
			tv_undistributed.setTextColor(getResources().getColor(R.color.black));
			tv_undistributed_bg.setBackgroundResource(R.color.gray_hint_color);

			break;
		case R.id.undistributed_order:
			FragmentTransaction ft2 = getChildFragmentManager().beginTransaction();
			// Index 1 is the undistributed list; the colours below are the received tab's scheme
			// mirrored.
			ft2.replace(R.id.f_main_fragmen, mList.get(1));
			ft2.commit();
			tv_received.setTextColor(getResources().getColor(R.color.black));
			tv_received_bg.setBackgroundResource(R.color.gray_hint_color);

			tv_undistributed.setTextColor(getResources().getColor(R.color.title_bg_color));
			tv_undistributed_bg.setBackgroundResource(R.color.title_bg_color);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		newMainActivity = ((NewMainActivity) activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

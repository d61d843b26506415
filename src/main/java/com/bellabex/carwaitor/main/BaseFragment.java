/*
 * Base class for the page fragments: it stores the host activity in onAttach, so subclasses can
 * use the activity field from attach onward; before that, the field is null.
 */
package com.bellabex.carwaitor.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 各页面Fragment的基类
 */
public class BaseFragment extends Fragment {
	/**
	 * 所在的Activity，在onAttach中赋值
	 */
	protected Activity activity;
	/**
	 * 根布局，由子类在onCreateView中赋值
	 */
	protected View parentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}

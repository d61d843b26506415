/*
 * Supplies the three pages of the new main screen; FragmentPagerAdapter calls getItem only once
 * per position and keeps the fragment it returns.
 */
package com.bellabex.carwaitor.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 新主界面的页面适配器：订单、排行榜、设置。
 * 页面顺序须与NewMainActivity中的PAGER_INDEX_*一致。
 */
public class NewMainFragmentAdapter extends FragmentPagerAdapter {
	private static final int PAGE_COUNT = 3;

	public NewMainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			// 订单
			return new NewOrderFromFragment();
		case 1:
			// 排行榜
			return new NewRankingFragment();
		// Only position 2 reaches here, because getCount limits positions to 0 through 2.
		default:
			// 设置
			return new NewSettingFragment();
		}
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}

/*
 * Supplies the three pages of the old main screen; FragmentPagerAdapter calls getItem only for a
 * position whose fragment it has not created yet, and keeps that fragment afterwards.
 */
package com.bellabex.carwaitor.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 旧主界面(MainActivity)的页面适配器。
 * 页面顺序须与MainActivity中的PAGER_INDEX_*一致。
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
	private static final int PAGE_COUNT = 3;

	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			// 我的订单
			return new TransactionFragment();
		case 1:
			// 未分配的订单
			return new NoDistributedTransactionFragment();
		// Only position 2 reaches here, because getCount limits positions to 0 through 2.
		default:
			// “更多”页没有内容，显示空白页
			return new Fragment();
		}
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}

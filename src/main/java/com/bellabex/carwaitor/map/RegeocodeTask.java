/*
 * Holds the OnLocationGetListener a caller sets; the Context given to the constructor is not kept.
 */
package com.bellabex.carwaitor.map;

import android.content.Context;

/**
 * 逆地理编码：经纬度转地址，结果通过OnLocationGetListener.onRegecodeGet返回。
 * LocationTask只创建它并设置监听，没有代码发起查询，所以这里只有这两个成员。
 */
public class RegeocodeTask {

	private OnLocationGetListener mOnLocationGetListener;

	public RegeocodeTask(Context context) {
	}

	public void setOnLocationGetListener(
			OnLocationGetListener onGetLocationListener) {
		mOnLocationGetListener = onGetLocationListener;
	}

}

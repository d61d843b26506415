/*
 * Overrides setCallback to also keep the callback in a private field of its own, which is never
 * read: only its reachability matters.
 */
package com.bellabex.http;

/**
 * 强引用保存回调的请求动作，用于匿名回调（否则回调可能在请求返回前被回收）
 */
public abstract class StrongCallbackHttpAction extends AbsHttpAction {

	private IHttpActionUICallBack strongCallback;

	public StrongCallbackHttpAction(String path) {
		super(path);
	}

	@Override
	public void setCallback(IHttpActionUICallBack callback) {
		super.setCallback(callback);
		this.strongCallback = callback;
	}
}

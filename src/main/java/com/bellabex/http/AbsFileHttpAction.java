/*
 * Describes one download: a path relative to the API base, a target file and a callback.
 * HttpManager calls setRequestParams, opens generateUrlStr, writes the body to getTarget, calls
 * handleAfterDownload on the download thread, then one of the callback methods. Those
 * package-private methods do nothing when no callback is set. The callback is held strongly,
 * unlike in AbsHttpAction.
 */
package com.bellabex.http;

import com.bellabex.constant.ServerConstant;

import java.io.File;

/**
 * 文件下载动作，由 HttpManager.postForFile() 发送，回调都在主线程
 */
public abstract class AbsFileHttpAction {

	public static interface IFileHttpActionCallBack {
		void doOnSuccess(File file, AbsFileHttpAction act);

		/** 下载进度，文件大小未知时不回调 */
		void onProgress(int current, int total);

		void doOnFailure(Throwable t);
	}

	private String url;
	private File target;
	private IFileHttpActionCallBack callback;

	public AbsFileHttpAction(String url, File target) {
		this.url = url;
		this.target = target;
	}

	public void setCallback(IFileHttpActionCallBack callback) {
		this.callback = callback;
	}

	protected void setRequestParams() {
	}

	/**
	 * 下载地址
	 */
	protected String generateUrlStr() {
		// Subclasses can override this to download from an address outside the API base.
		return ServerConstant.API_BASE_URL + url;
	}

	/**
	 * 下载完成后（回调之前）在下载线程中调用
	 */
	protected void handleAfterDownload(File file) {
	}

	File getTarget() {
		return target;
	}

	void callbackSuccess() {
		if (callback != null) {
			callback.doOnSuccess(target, this);
		}
	}

	void callbackProgress(int current, int total) {
		if (callback != null) {
			callback.onProgress(current, total);
		}
	}

	void callbackFailure(Throwable t) {
		if (callback != null) {
			callback.doOnFailure(t);
		}
	}
}

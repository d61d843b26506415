/*
 * Base for a JSON API call whose full URL is fixed in the constructor. params is one LinkedHashMap
 * reused for every send: HttpManager clears it and calls setRequestParams each time, so one action
 * can be sent again. Insertion order becomes field order in the request, and putting the same key
 * again replaces the earlier value. Results reach the weakly held callback, and pendingCallback
 * holds it strongly only while a request is in flight.
 */
package com.bellabex.http;

import com.bellabex.constant.ServerConstant;
import com.bellabex.server.data.AbsServerReturnData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 请求动作，由 HttpManager 发送
 * 
 * 请求流程：canSend() -> setRequestParams() -> POST -> handleData() -> callbackSuccess()，
 * 服务器返回 ret 不为0、网络错误或数据解析错误时 callbackFailure()
 */
public abstract class AbsHttpAction {

	public static interface IHttpActionUICallBack {
		void doOnSuccess(Object obj, AbsHttpAction action);

		void doOnFailure(Object obj, Throwable e);
	}

	/**
	 * Created per instance with the subclass's class, so log lines carry the concrete action's
	 * name.
	 */
	protected Logger logger = Logger.getLogger(getClass());

	// 回调多为 activity 或 fragment，弱引用保存
	protected WeakReference<IHttpActionUICallBack> callback;

	// 请求进行中强引用回调，回调后释放：调用方也会传入只有这里引用的匿名回调
	IHttpActionUICallBack pendingCallback;

	private String url;

	// 请求参数，每次发送前由 setRequestParams() 重新生成
	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	public AbsHttpAction(String path) {
		this.url = ServerConstant.API_BASE_URL + path;
	}

	public String getUrl() {
		return url;
	}

	public void setCallback(IHttpActionUICallBack callback) {
		// Each call wraps the callback in a new weak reference. The result goes to whatever
		// callback is set at delivery time, even if that differs from the one pinned at send time.
		this.callback = new WeakReference<IHttpActionUICallBack>(callback);
	}

	/**
	 * 是否可以发送，返回 false 时请求被丢弃，不回调
	 */
	protected boolean canSend() {
		return true;
	}

	protected abstract void setRequestParams();

	/**
	 * 解析服务器返回的数据（ret 为0时调用），可返回 null
	 */
	protected abstract AbsServerReturnData handleData(JSONObject jObj) throws JSONException;

	protected void callbackSuccess(AbsServerReturnData result) {
		// If the callback was collected or never set, the result is dropped with no error.
		IHttpActionUICallBack cb = callback != null ? callback.get() : null;
		if (cb != null) {
			cb.doOnSuccess(result, this);
		}
	}

	protected void callbackFailure(Object result, Throwable t) {
		IHttpActionUICallBack cb = callback != null ? callback.get() : null;
		if (cb != null) {
			cb.doOnFailure(result, t);
		}
	}

	protected void putParam(String key, String value) {
		params.put(key, value);
	}

	protected void putParam(String key, int value) {
		// ints and longs are sent as decimal strings.
		params.put(key, String.valueOf(value));
	}

	protected void putParam(String key, long value) {
		params.put(key, String.valueOf(value));
	}

	protected void putParam(String key, File file) {
		// A single File value makes HttpManager send the whole request as multipart.
		params.put(key, file);
	}

	Map<String, Object> getParams() {
		// Returns the live map, not a copy.
		return params;
	}

	void clearParams() {
		params.clear();
	}
}

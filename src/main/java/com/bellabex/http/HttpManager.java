/*
 * Two lazily created singletons share this code. The asynchronous one runs requests and downloads
 * on two single-thread daemon executors, so each kind runs one at a time in submission order, and
 * it posts callbacks to the main looper. The synchronous one does all work and callbacks on the
 * calling thread. A request clears and rebuilds the action's params, POSTs them as a form or
 * multipart body, parses the JSON reply and checks ret. Then handleData runs, or a failure is
 * built. Downloads stream to the target file with progress posted at each whole-percent change.
 */
package com.bellabex.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bellabex.constant.ServerConstant;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * http 请求管理
 * 
 * getInstance()：请求在工作线程中执行，回调发到主线程；
 * getSyncInstance()：请求及回调都在调用线程中执行
 */
public class HttpManager {
	private static Logger logger = Logger.getLogger(HttpManager.class);

	/**
	 * The same 10 s connect and 30 s read timeouts apply to API posts and downloads.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";

	private static HttpManager instance;
	private static HttpManager syncInstance;

	private final boolean sync;
	private ExecutorService requestExecutor;
	private ExecutorService fileExecutor;
	private Context context;

	/**
	 * The synchronous instance creates no executors, and every path checks sync before using them.
	 */
	private HttpManager(boolean sync) {
		this.sync = sync;
		if (!sync) {
			requestExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory("http-request"));
			fileExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory("http-file"));
		}
	}

	/**
	 * Synchronized lazy creation; the instance then lives as long as the process.
	 */
	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager(false);
		}
		return instance;
	}

	public static synchronized HttpManager getSyncInstance() {
		if (syncInstance == null) {
			syncInstance = new HttpManager(true);
		}
		return syncInstance;
	}

	public void init(Context context) {
		// Only the application context is stored, so an Activity passed in is not retained.
		this.context = context.getApplicationContext();
	}

	/**
	 * 发送请求，可在任意线程调用
	 */
	public void requestPost(final AbsHttpAction action) {
		// canSend runs on the caller's thread before queuing. A dropped request gets no callback
		// and leaves pendingCallback untouched.
		if (!action.canSend()) {
			logger.info("req:dropped:" + action.getUrl());
			return;
		}
		// The strong reference is taken before queuing and cleared only in the delivery runnable,
		// so an anonymous callback survives until its result arrives.
		action.pendingCallback = action.callback != null ? action.callback.get() : null;
		if (sync) {
			doRequest(action);
		} else {
			// One thread serves all requests, so a slow one delays the rest, by up to the 10 s
			// plus 30 s timeouts.
			requestExecutor.execute(new Runnable() {
				@Override
				public void run() {
					doRequest(action);
				}
			});
		}
	}

	/**
	 * 下载文件
	 */
	public void postForFile(final AbsFileHttpAction action) {
		// Unlike requestPost, there is no canSend check before a download.
		if (sync) {
			doDownload(action);
		} else {
			fileExecutor.execute(new Runnable() {
				@Override
				public void run() {
					doDownload(action);
				}
			});
		}
	}

	private void doRequest(final AbsHttpAction action) {
		AbsServerReturnData result = null;
		Object failureObj = null;
		Throwable failure = null;
		try {
			// Parameters are rebuilt on the worker thread at send time, so setRequestParams sees
			// the action's state then, not when requestPost was called.
			action.clearParams();
			action.setRequestParams();
			logger.info("req:" + action.getUrl() + " " + action.getParams());
			String body = post(action.getUrl(), action.getParams());
			logger.info("resp:" + action.getUrl() + " " + body);
			JSONObject jObj = new JSONObject(body);
			// optInt yields 0 when ret is missing or not a number, and that 0 is compared like any
			// other code.
			int ret = jObj.optInt("ret");
			if (ret != ServerConstant.RETCODE_SUCCESS) {
				// For a non-success code the reply is parsed into a CommonResult that becomes the
				// failure object, and its msg goes into the exception message.
				CommonResult commonResult = new CommonResult();
				commonResult.convertData(jObj);
				failureObj = commonResult;
				failure = new Exception("ret:" + ret + " msg:" + commonResult.msg);
			} else {
				result = action.handleData(jObj);
			}
		} catch (Exception e) {
			logger.error("req:failure:" + action.getUrl(), e);
			failureObj = e.toString();
			failure = e;
		}

		// Final copies are needed so the runnable below can capture them.
		final AbsServerReturnData successResult = result;
		final Object failureResult = failureObj;
		final Throwable error = failure;
		runCallback(new Runnable() {
			@Override
			public void run() {
				// A null result from handleData still counts as success.
				if (error == null) {
					action.callbackSuccess(successResult);
				} else {
					action.callbackFailure(failureResult, error);
				}
				// Released on both paths, after the callback has run.
				action.pendingCallback = null;
			}
		});
	}

	private void doDownload(final AbsFileHttpAction action) {
		HttpURLConnection conn = null;
		try {
			action.setRequestParams();
			String urlStr = action.generateUrlStr();
			logger.info("download:" + urlStr);
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// getContentLength returns -1 when the length is unknown, which turns off progress
			// below.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			File target = action.getTarget();
			// Missing parent directories are created when the target has a parent.
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			// An existing file at the target is overwritten.
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int len;
				int current = 0;
				int lastPercent = -1;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					current += len;
					// 按百分比变化回调进度
					if (total > 0 && current * 100L / total != lastPercent) {
						lastPercent = (int) (current * 100L / total);
						// Copied because current keeps changing after the runnable is queued.
						final int now = current;
						runCallback(new Runnable() {
							@Override
							public void run() {
								action.callbackProgress(now, total);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Runs on the download thread before success is posted. An exception here reports
			// failure even though the file is fully written.
			action.handleAfterDownload(target);
			runCallback(new Runnable() {
				@Override
				public void run() {
					action.callbackSuccess();
				}
			});
		} catch (final Exception e) {
			// Any bytes already written stay in the target file after a failure.
			logger.error("download:failure", e);
			runCallback(new Runnable() {
				@Override
				public void run() {
					action.callbackFailure(e);
				}
			});
		} finally {
			if (conn != null) {
				// Disconnects on every path, success or failure.
				conn.disconnect();
			}
		}
	}

	private void runCallback(Runnable r) {
		if (sync) {
			r.run();
		} else {
			// Runnables posted to the main looper run in posting order, so all progress calls
			// arrive before success or failure.
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * POST 请求，有文件参数时用 multipart/form-data，否则用表单编码
	 */
	private static String post(String urlStr, Map<String, Object> params) throws IOException {
		// One File among the values switches the whole request to multipart.
		boolean multipart = false;
		for (Object value : params.values()) {
			if (value instanceof File) {
				multipart = true;
				break;
			}
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			if (multipart) {
				// The boundary is a random UUID without dashes, prefixed with "----".
				String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				writeMultipart(out, boundary, params);
				out.close();
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				// The body is UTF-8, matching the charset named in the header.
				out.write(formEncode(params).getBytes(CHARSET));
				out.close();
			}

			// HttpURLConnection throws IOException here for 4xx and 5xx statuses, so such replies
			// become failures without their body being parsed.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			// The reply is decoded as UTF-8 whatever the response headers say.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			// Also runs when writing or reading throws, so the connection is released either way.
			conn.disconnect();
		}
	}

	private static String formEncode(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Null values are left out, here and in multipart.
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// URLEncoder uses form encoding, so key "a b" with value "x&y" becomes "a+b=x%26y".
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(entry.getValue().toString(), CHARSET));
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, String boundary, Map<String, Object> params)
			throws IOException {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value == null) {
				continue;
			}
			// Each part is "--boundary", its headers, a blank line, the content and CRLF; the body
			// ends with "--boundary--".
			out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
			if (value instanceof File) {
				File file = (File) value;
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\n").getBytes(CHARSET));
				out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes(CHARSET));
				// The file is streamed in 8 KB chunks rather than read into memory.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(CHARSET));
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n").getBytes(CHARSET));
				out.write(("Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
				out.write(value.toString().getBytes(CHARSET));
				out.write("\r\n".getBytes(CHARSET));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
	}

	private static class WorkerThreadFactory implements ThreadFactory {
		private String name;

		WorkerThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, name);
			// Daemon threads do not keep the process alive, and the fixed names identify them in
			// logs and thread dumps.
			t.setDaemon(true);
			return t;
		}
	}
}

/*
 * Runs the login flow on the main thread and reports one success or failure to an
 * ILoginResultListener. If the cached account is already logged in, it reports success at once.
 * Otherwise it posts LoginHttpAction, and on success it posts GetDistributionLimitHttpAction and,
 * if an account is cached, sets the push alias and posts GetDealingTransactionHttpAction. Success
 * is reported only when the dealing-transaction request succeeds, while any failure reports
 * failure. Each outcome also clears the static running flag and wakes threads waiting on it.
 */
package com.bellabex.carwaitor.http.action;

import android.os.Looper;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * http 登陆动作
 * 
 */
public class LoginAction {

	private static Logger logger = Logger.getLogger(LoginAction.class);

	/**
	 * 判断是否可以执行登陆操作
	 * 
	 * @return
	 */
	public static boolean canDoLoginAction() {
		// Login is allowed only when the calling thread's looper is the main looper; a worker
		// thread without a looper gets null here and is refused.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	private String username;
	private String pwd;

	/**
	 * Static, so every LoginAction shares this flag and its monitor.
	 */
	private static AtomicBoolean running = new AtomicBoolean(false);
	private ILoginResultListener callback;

	public interface ILoginResultListener {
		void doSuccess();

		void doFailure();
	}

	public LoginAction(String username, String pwd) {
		this.username = username;
		this.pwd = pwd;
	}

	/**
	 * 设置自定义的回调
	 * 
	 * @param callback
	 */
	public void setCallback(ILoginResultListener callback) {
		this.callback = callback;
	}

	/**
	 * 只能在主线程中执行
	 */
	public void doAction() {
		// Off the main thread the method returns without calling either callback.
		if (canDoLoginAction()) {
			Account account = CarWaitorCache.getInstance().getAccount();
			if (account != null && account.isHasLogin()) {
				// 已经登陆
				logger.info("has login");
				// The cached login state short-circuits the whole flow, and no request is sent.
				callSuccess();
			} else {
				LoginHttpAction loginAction = new LoginHttpAction(username, pwd);

				AbsHttpAction.IHttpActionUICallBack callback = new AbsHttpAction.IHttpActionUICallBack() {
					@Override
					public void doOnSuccess(Object obj, AbsHttpAction action) {
						// 获取分润限制信息
						GetDistributionLimitHttpAction limitAction = new GetDistributionLimitHttpAction();
						// The distribution-limit request runs at the same time as the
						// dealing-transaction request. Its success is ignored, but its failure
						// reports a login failure.
						limitAction
								.setCallback(new AbsHttpAction.IHttpActionUICallBack() {
									@Override
									public void doOnSuccess(Object obj,
											AbsHttpAction action) {

									}

									@Override
									public void doOnFailure(Object obj,
											Throwable e) {
										callFailure();
									}
								});
						HttpManager.getInstance().requestPost(limitAction);
						Account account = CarWaitorCache.getInstance()
								.getAccount();
						// The account read here is the one LoginHttpAction.handleData stored in
						// the cache. If it is missing, the login counts as failed.
						if (account != null) {// 登录成功后，设置推送别名，即是司机的用户名
							String alias = account.getUsername();
							MiPushClient.setAlias(CarWaitorApplication.getInstance(),alias , null);
							GetDealingTransactionHttpAction gdtAction = new GetDealingTransactionHttpAction();
							gdtAction
									.setCallback(new AbsHttpAction.IHttpActionUICallBack() {
										@Override
										public void doOnSuccess(Object obj,
												AbsHttpAction action) {
											// Success is reported only after the dealing orders
											// have loaded, not right after the login reply.
											callSuccess();
										}

										@Override
										public void doOnFailure(Object obj,
												Throwable e) {
											callFailure();
										}
									});
							HttpManager.getInstance().requestPost(gdtAction);
						} else {
							callFailure();
						}

					}

					@Override
					public void doOnFailure(Object obj, Throwable e) {
						callFailure();
					}

				};
				loginAction.setCallback(callback);
				HttpManager.getInstance().requestPost(loginAction);
			}
		}
	}

	private void callSuccess() {
		System.out.println("callSuccess...");
		endRunning();
		if (callback != null) {
			callback.doSuccess();
			// The listener is cleared after its first call, so a later success or failure from the
			// other parallel request still resets running but reaches no listener.
			callback = null;
		}else{
			System.out.println("callback is null");
		}
	}

	private void callFailure() {
		System.out.println("callFailure...");
		endRunning();
		if (callback != null) {
			callback.doFailure();
			callback = null;
		}
	}

	private void endRunning() {
		synchronized (running) {
			// The flag is set and notifyAll is called while holding the flag's own monitor, as
			// Object.notifyAll requires; otherwise it throws IllegalMonitorStateException.
			running.set(false);
			running.notifyAll();
			logger.info("notify all...");
		}
	}

}

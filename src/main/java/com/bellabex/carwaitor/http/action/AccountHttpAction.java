/*
 * Base for requests that need a logged-in account: it puts the account's username on every request
 * and leaves the remaining parameters to subclasses through setSubRequestParams. Before sending,
 * canSend checks the login flag. If the account is logged out, it starts a LoginAction with the
 * stored credentials and returns false. A successful login posts this same action again through
 * HttpManager. A failed login reports an error to this action's UI callback.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import java.lang.ref.WeakReference;

/**
 * 需要判断是否可以发送，或收到账不一致时候才使用
 */
public abstract class AccountHttpAction extends AbsHttpAction {
	/**
	 * Shared with subclasses, which read and update it when a response arrives.
	 */
	protected Account account;

	public AccountHttpAction(final String url, Account account) {
		super(url);
		this.account = account;
	}

	@Override
	protected boolean canSend() {
		boolean res;
		if (this.account.isHasLogin()) {
			res = true;
		} else {
			// This branch returns false, so this call does not send the request; only the login
			// callback below can post it.
			logger.info("req:cannot send:" + getUrl());
			// 如果未登录状态时候，则进入登录状态，登录成功后，重新再发次请求
			LoginAction loginAction = new LoginAction(this.account.getUsername(),
					this.account.getEntity().getPwd());
			LoginAction.ILoginResultListener callback = new LoginAction.ILoginResultListener() {
				
				@Override
				public void doSuccess() {
					logger.info("login->callback success...");
					// The same action instance is posted again, so its parameters are rebuilt by
					// setRequestParams on that send.
					HttpManager.getInstance().requestPost(AccountHttpAction.this);
				}
				
				@Override
				public void doFailure() {
					// The UI callback is held weakly, so the receiver may already be gone; if it
					// is, the failure is only logged.
					WeakReference<AbsHttpAction.IHttpActionUICallBack> callback = AccountHttpAction.this.callback;
					if(callback != null && callback.get() != null){
						//登录失败，仍让后续请求函数返回未登录的错误
						callback.get().doOnFailure("failure", new Exception("account loginFailure") );
					}else{
						logger.info("req:callback is null...");
					}
				}
			};
			
			// The callback must be set before doAction so the login result can reach it.
			loginAction.setCallback(callback);
			loginAction.doAction();
			
			res = false;
		}
		return res;
	}

	@Override
	protected void setRequestParams() {
		putParam("username", this.account.getUsername());
		// Username goes in first; the subclass hook then adds its own keys.
		setSubRequestParams();
	}

	protected abstract void setSubRequestParams();
}

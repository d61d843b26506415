/*
 * Sends the login request to staff!login.do with the user name, an MD5 of the password and the
 * device id. On a reply, it stores the credentials in the cached Account. The constructor marks
 * the cache as logging in, and canSend stops the request when the cached account is already logged
 * in.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountEntity;
import com.bellabex.http.StrongCallbackHttpAction;
import com.bellabex.server.data.CommonResult;
import com.bellabex.util.AndroidUtil;
import com.bellabex.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆action
 * 
 *
 */
public class LoginHttpAction extends StrongCallbackHttpAction {
	private String username;
	private String pwd;
	private String imei; // 登陆的设备号

	public LoginHttpAction(String username, String pwd) {
		super("staff!login.do");
		// The logging-in flag is set as soon as the action is built, even if canSend later blocks
		// sending.
		CarWaitorCache.getInstance().setLogining(true);
		this.username = username;
		this.pwd = pwd;
		this.imei = AndroidUtil.getDeviceID(CarWaitorApplication.getInstance());
	}

	@Override
	protected boolean canSend() {
		Account account = CarWaitorCache.getInstance().getAccount();
		return account == null || !account.isHasLogin();
	}

	@Override
	protected void setRequestParams() {
		putParam("username", username);
		// Only the MD5 digest of the password is sent, while the raw password is kept in the
		// entity below.
		putParam("password", MD5.md5(pwd));
		putParam("imei", imei);
	}

	@Override
	protected CommonResult handleData(JSONObject jobj) throws JSONException {
		// 封装
		CommonResult result = new CommonResult();
		result.convertData(jobj);

		// 登陆成功后
		// 数据化账号信息
		AccountEntity entity = new AccountEntity(username, "", pwd);
		Account account = CarWaitorCache.getInstance().getAccount();
		// The first login creates and caches a new Account; later logins reuse the cached one and
		// only replace its entity.
		if (account == null) {
			account = new Account(entity);
			CarWaitorCache.getInstance().setAccount(account);
		} else {
			account.setEntity(entity);
		}

		return result;
	}
}

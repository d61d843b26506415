/*
 * Wraps the "system" SharedPreferences. The constructor reads the login account (default empty)
 * and the upgrade app version (default "0") once, and each setter updates the in-memory field and
 * commits through the one editor kept from construction.
 */
package com.bellabex.carwaitor.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellabex.carwaitor.application.CarWaitorApplication;

public class SystemProperty {

	/** 当前登录账户*/
	private String loginAccount;
	
	private String upgradeAppVersion;
	
	private SharedPreferences.Editor editor;
	
	protected SystemProperty(){
		SharedPreferences sp = CarWaitorApplication.getInstance().getSharedPreferences("system", Context.MODE_PRIVATE);
		try {
			editor = sp.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loginAccount = sp.getString("login_account", "");
		upgradeAppVersion = sp.getString("upgrade_app_version", "0");
	}

	public String getUpgradeAppVersion() {
		return upgradeAppVersion;
	}

	public void setUpgradeAppVersion(String upgradeAppVersion) {
		this.upgradeAppVersion = upgradeAppVersion;
		editor.putString("upgrade_app_version", upgradeAppVersion);
		// commit writes synchronously, so the value is stored when the setter returns.
		editor.commit();
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		System.err.println("setLoginAccount:" +loginAccount);
		this.loginAccount = loginAccount;
		editor.putString("login_account", loginAccount);
		editor.commit();
	}

	@Override
	public String toString() {
		return "SystemProperty [loginAccount="
				+ loginAccount + "]";
	}
	
}

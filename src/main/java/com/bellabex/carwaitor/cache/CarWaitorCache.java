/*
 * Process-wide singleton holding the logged-in Account, the SystemProperty preferences wrapper, a
 * transaction limit that defaults to 2, and a logging-in flag. Creating it reads the saved login
 * name and restores that account, and setAccount writes the name back, so the stored name and the
 * cached account stay in step. SystemProperty reads preferences through
 * CarWaitorApplication.getInstance, so first use must come after the application's onCreate.
 */
package com.bellabex.carwaitor.cache;

import com.bellabex.carwaitor.model.Account;

import org.apache.log4j.Logger;

public class CarWaitorCache {

	protected static Logger logger = Logger.getLogger(CarWaitorCache.class);
	
	private static CarWaitorCache instance = null;
	
	private Account account;
	
	private SystemProperty systemProperty;
	
	private int transactionLimit;
	
	/** 是否正在登陆 */
	private boolean logining;
	
	public static CarWaitorCache getInstance() {
		// Double-checked locking: the second check stops two threads that both saw null from
		// building two instances.
		if (instance == null) {
			synchronized (CarWaitorCache.class) {
				if (instance == null) {
					instance = new CarWaitorCache();
				}
			}
		}
		return instance;
	}
	
	private CarWaitorCache(){
		transactionLimit = 2;
		loadData();
	}
	
	/**
	 * 加载用户数据
	 */
	private void loadData() {
		systemProperty = new SystemProperty();
		// An empty stored name, which is the default, leaves account null.
		if(systemProperty.getLoginAccount().length()>0){
			account = new Account();
			account.getEntity().setUsername(systemProperty.getLoginAccount());
			account.loadDataFromSp();
		}
	}

	//===================getter and setter===========================
	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
		if(account!=null){
			systemProperty.setLoginAccount(account.getUsername());
			account.saveAccountToSp();
		}else{
			// Passing null clears the stored login name, so the next start restores no account.
			systemProperty.setLoginAccount("");
		}
		
	}

	public SystemProperty getSystemProperty() {
		return systemProperty;
	}

	public int getTransactionLimit() {
		return transactionLimit;
	}

	public void setTransactionLimit(int transactionLimit) {
		this.transactionLimit = transactionLimit;
	}
	
	public boolean isLogining() {
		return logining;
	}

	public void setLogining(boolean logining) {
		this.logining = logining;
	}

	@Override
	public String toString() {
		return "CarWaitorCache [account=" + account + ", systemProperty="
				+ systemProperty + ", transactionLimit=" + transactionLimit
				+ ", logining=" + logining + "]";
	}
	
}

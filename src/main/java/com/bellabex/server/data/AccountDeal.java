/*
 * Holds one account operation: amount, kind, id and time, with the kind mapped from an integer
 * code to AccountDealType.
 */
package com.bellabex.server.data;

import java.util.Date;

public class AccountDeal {
	private float money;
	private AccountDealType type;
	private long id;
	private Date opTime; // 操作时间
	
	/**
	 * The code is used as the enum's position: 3 gives ACTIVITY, while -1 or 7 falls back to
	 * RECHARGE.
	 */
	public AccountDeal(float money, int type, long id, Date opTime) {
		this.money = money;
		if(type >= 0 && type < AccountDealType.values().length){
			this.type = AccountDealType.values()[type];
		}else{
			this.type = AccountDealType.RECHARGE;
		}
		this.id = id;
		this.opTime = opTime;
	}
	
	public float getMoney() {
		return money;
	}
	public AccountDealType getType() {
		return type;
	}
	public long getId() {
		return id;
	}
	public Date getOpTime() {
		return opTime;
	}
	
	
}

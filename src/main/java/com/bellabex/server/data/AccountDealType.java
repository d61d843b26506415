/*
 * Lists the kinds of account operation. Each has a numeric code equal to its position, a Chinese
 * label and a "+" or "-" sign.
 */
package com.bellabex.server.data;

public enum AccountDealType {
	RECHARGE(0, "充值", "+"),
	WITHDRAWAL(1, "提款", "-"), 
	CONSUME(2, "消费", "-"), 
	ACTIVITY(3, "活动", "+"),
	REFUND(4, "退款", "+");
	
	private int type;
	private String desc;
	private String prefix;


	/**
	 * AccountDeal looks constants up by position, so reordering them changes how server codes map.
	 */
	private AccountDealType(int type, String desc, String prefix){
		this.type = type;
		this.desc = desc;
		this.prefix = prefix;
	}

	public int getType() {
		return type;
	}



	public String getDesc() {
		return desc;
	}

	public String getPrefix() {
		return prefix;
	}

	
}

/*
 * Lists the order states in ascending code order, each with a code, an internal label and a text
 * shown in the app. createTransactionState maps any integer code onto a state by scanning this
 * order.
 */
package com.bellabex.server.data;

public enum TransactionState {
	CANCEL(0, "取消订单", "您的订单已取消成功"),
	CREATE(10, "提交成功", "订单提交成功"),
	DISTRIBUTING(20, "正在派单", "系统正在为您派单"),
	FAILURE(25, "派单失败", "系统派单失败"),
	DISTRIBUTED(30, "派单成功", "系统派单成功"),
	DELAY_SERVICE(35, "延迟服务", "等待服务"),
	SERVICING(40, "开始服务", "开始为您服务"),
	COMPLETE(50, "完成订单", "完成服务"),
	APPRAISED(60, "评价成功", "已评价");
	
	private int state;
	private String desc;
	private String appDesc;
	
	private TransactionState(int state, String desc, String appDesc) {
		this.state = state;
		this.desc = desc;
		this.appDesc = appDesc;
	}
	
	/**
	 * Returns the first state whose code is at least the given one: 22 gives FAILURE (25), 50
	 * gives COMPLETE, -3 gives CANCEL, and anything above 60 falls through to APPRAISED.
	 */
	public static TransactionState createTransactionState(int state){
		// Relies on the constants being declared in ascending code order.
		for(TransactionState ts : TransactionState.values()){
			if(state <= ts.getState()){
				return ts;
			}
		}
		return APPRAISED;
	}
	
	public String getAppDesc() {
		return appDesc;
	}

	public int getState() {
		return state;
	}

	public String getDesc() {
		return desc;
	}

	
}

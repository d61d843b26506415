/*
 * Codes for Transaction.childType. The wash kinds are exact values, and the cosmetology items are
 * single bits combined with OR.
 */
package com.bellabex.carwaitor.model;

public enum TransactionChildType 
{
	NORLAM_WASH(0),   //普通洗车
	DETIAL_WASH(1),   //精致洗车
	WAXING(1),     //打蜡
	CLEAN_MOTOR(2), //发动机清洗
	CLEAN_SPA(4);   //空气净化
	
	private int value;
	private TransactionChildType(int v)
	{
		this.value = v;
	}
	
	public int getTypeValue()
	{
		return value;
	}
}

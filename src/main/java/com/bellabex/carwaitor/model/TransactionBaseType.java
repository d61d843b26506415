/*
 * Maps the two top-level service kinds to the integer codes held in Transaction.type.
 */
package com.bellabex.carwaitor.model;

public enum TransactionBaseType 
{
	/**
	 * 洗车
	 */
	WASH(0),
	/**
	 * 美容
	 */
	COSMETOLOGY(1);
	
	private int value;
	private TransactionBaseType(int v)
	{
		this.value = v;
	}
	
	public int getTypeValue()
	{
		return value;
	}
}

/*
 * Reads the staff member's completed-order counts for the current day and month, plus the
 * telephone value, from a staff info reply and exposes them through getters.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffInfoResult extends AbsServerReturnData{
	
	private int dateCount;//当日已完成单数
	private int monthCount;//当月已完成单数
	private String mobilePhone;//手机号

	public StaffInfoResult() {
	}

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		// Missing counts become 0, and a missing telephone becomes an empty string.
		dateCount = jObj.optInt("curDateTransCount");
		monthCount = jObj.optInt("curMonthTransCount");
		mobilePhone = jObj.optString("telephone");
	}

	public int getDateCount() {
		return dateCount;
	}

	public int getMonthCount() {
		return monthCount;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
}

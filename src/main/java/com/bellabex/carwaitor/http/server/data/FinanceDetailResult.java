/*
 * Holds the month and day order counts and commissions from a finance detail reply. All four are
 * kept as strings exactly as sent and exposed through read-only getters.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceDetailResult extends AbsServerReturnData{
	
	private String month_order_num;
	private String month_order_commis;
	private String day_order_num;
	private String day_order_commis;
	
	public FinanceDetailResult() {
	}

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		month_order_num = jObj.optString("month_order_num");
		month_order_commis = jObj.optString("month_order_commis");
		day_order_num = jObj.optString("day_order_num");
		day_order_commis = jObj.optString("day_order_commis");
	}

	public String getMonth_order_num() {
		return month_order_num;
	}

	public String getMonth_order_commis() {
		return month_order_commis;
	}

	public String getDay_order_num() {
		return day_order_num;
	}

	public String getDay_order_commis() {
		return day_order_commis;
	}

	@Override
	public String toString() {
		return "FinanceDetailResult{" +
				"month_order_num='" + month_order_num + '\'' +
				", month_order_commis='" + month_order_commis + '\'' +
				", day_order_num='" + day_order_num + '\'' +
				", day_order_commis='" + day_order_commis + '\'' +
				'}';
	}
}

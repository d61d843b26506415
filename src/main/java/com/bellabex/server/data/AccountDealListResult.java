/*
 * Builds a list of AccountDeal entries from the "accountOpList" array inside a successful reply.
 * It parses each item's amount, type code, time and id, and drops items whose time fails to parse
 * or whose type code is out of range.
 */
package com.bellabex.server.data;

import com.bellabex.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDealListResult extends AbsServerReturnData {
	/**
	 * Entries are appended, so converting twice into the same object adds both lists.
	 */
	public List<AccountDeal> result = new ArrayList<AccountDeal>();
	
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		JSONArray ja = jObj.optJSONArray("accountOpList");
		if(ja != null){
			AccountDeal deal;
			for(int i = 0; i < ja.length(); i++){
				JSONObject obj = ja.optJSONObject(i);
				float amount = (float)obj.optDouble("amount");
				int type = obj.optInt("op_type");
				// This placeholder is overwritten on a good parse; on a parse failure the item is
				// skipped.
				Date time = new Date();
				try {
					time = DateUtil.convertStringToDate(obj.optString("op_time"));
				} catch (ParseException e) {
					e.printStackTrace();
					continue;
				}
				
				long id = obj.optLong("id");
				// A code of 5 or more, or below 0, is logged and the item dropped, so
				// AccountDeal's RECHARGE fallback is never reached from here.
				if(type >= 0 && type < AccountDealType.values().length){
					deal = new AccountDeal(amount, type, id, time);
					result.add(deal);
				}else{
					Logger.getLogger("").info("account deal type value is error..." + type);
				}
			}
		}
	}

}

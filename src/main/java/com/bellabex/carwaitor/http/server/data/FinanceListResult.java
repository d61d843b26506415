/*
 * Turns the list array of a finance reply into FinanceModel entries, one per staff member,
 * appended to the public list in array order.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.carwaitor.model.FinanceModel;
import com.bellabex.server.data.AbsServerReturnData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceListResult extends AbsServerReturnData {
	
	/**
	 * A scratch reference to the entry being built; each loop pass points it at a fresh
	 * FinanceModel, so the list entries are distinct objects.
	 */
	private FinanceModel model;
	public List<FinanceModel> list = new ArrayList<FinanceModel>();

	public FinanceListResult() {
	}

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		JSONArray ja = jObj.optJSONArray("list");
		// With no list the list stays empty.
		if(ja == null)
			return;
		for (int i = 0; i < ja.length(); i++) {
			model = new FinanceModel();
			JSONObject jo = ja.optJSONObject(i);
			int staff_id = jo.optInt("staff_id");
			String staff_name = jo.optString("staff_name");
			// Unlike staff_id and staff_name, these three use get methods, so an entry missing any
			// of them makes the call throw JSONException, while earlier entries stay in list.
			String staff_avatar = jo.getString("staff_avatar");
			int order_num = jo.getInt("order_num");
			String order_commis = jo.getString("order_commis");
			model.setStaff_id(staff_id);
			model.setStaff_name(staff_name);
			model.setOrder_num(order_num);
			model.setStaff_avatar(staff_avatar);
			model.setOrder_commis(order_commis);
			list.add(model);
		}
	}
}

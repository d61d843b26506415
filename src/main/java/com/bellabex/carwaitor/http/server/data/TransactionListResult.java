/*
 * Converts transactionList into Transaction objects, one per element in array order, filling in
 * car, staff, customer, voucher, review and timing details from flat keys. Each entry's
 * appointmentTime must parse, because a failure ends the whole conversion with an exception.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.TransactionState;
import com.bellabex.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListResult extends AbsServerReturnData{
	public List<Transaction> list = new ArrayList<Transaction>();

	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		JSONArray ja = jObj.optJSONArray("transactionList");
		// Without transactionList, the list stays empty.
		if(ja == null)
			return;
		int size = ja.length();
		for (int i = 0; i < size; i++) {
			JSONObject jo = ja.optJSONObject(i);
			Transaction transaction = new Transaction();
			transaction.setId(jo.optLong("id"));
			transaction.setType(jo.optInt("type"));
			transaction.setChildType(jo.optInt("child_type"));
			transaction.setState(TransactionState.createTransactionState(jo.optInt("state")));
			transaction.setRemark(jo.optString("remark"));
			// price arrives as a double and is narrowed to float, so a value such as 19.99 is
			// stored as the nearest float.
			transaction.setMoney((float)jo.optDouble("price"));
			// Only the value 1 counts as paid; 0, 2 or a missing key all give false.
			transaction.setPayed(jo.optInt("is_payed") == 1);
			transaction.setCoordiante(jo.optString("coordinate"));
			String plateNum = jo.optString("plateNum");
			String plateArea = jo.optString("plateArea");
			String color =jo.optString("color");
			String model =jo.optString("models");
			transaction.setCarInfo(plateNum, plateArea, model, color);
			transaction.setAddress(jo.optString("address"));
			transaction.setStaffName(jo.optString("staffName"));
			transaction.setStaffTele(jo.optString("telephone"));
			transaction.setOrderId(jo.optString("orderId"));
			transaction.setDistance(jo.optInt("distance"));
			transaction.setServiceName(jo.optString("serviceName"));
			// The explicit null default keeps an absent voucherName as null, unlike the other
			// string fields, which become empty strings.
			transaction.setVoucherName(jo.optString("voucherName", null));
			transaction.setVoucherInfo(jo.optString("voucher_info"));
			transaction.setServiceTime(jo.optInt("serviceTime"));
			transaction.setUserName(jo.optString("userName"));
			transaction.setUserPhone(jo.optString("userPhone"));
			transaction.setCreateTime(jo.optString("createTime"));
			transaction.setExpect_arrive_time(jo.optString("expect_arrive_time"));
			transaction.setIs_preorder(jo.optString("is_preorder"));
			transaction.setStaff_total_order_num(jo.optString("staff_total_order_num"));
			// reviews is optional; without it, the rating and review remark are not set at all.
			JSONObject reviewJobj = jo.optJSONObject("reviews");
			if(reviewJobj != null){
				transaction.setApprise(reviewJobj.optInt("level"));
				transaction.setAppriseRemark(reviewJobj.optString("remark"));
			}
			// A parse failure is rethrown as JSONException, so entries converted earlier stay in
			// list and the current one is not added.
			try{	
				transaction.setStartTime(DateUtil.convertStringToDate(jo.optString("appointmentTime")));
			} catch (ParseException e){
				e.printStackTrace();
				throw new JSONException("date format is error...");
			}
			list.add(transaction);
		}
	}

	@Override
	public String toString() {
		return "TransactionListResult [list=" + list + "]";
	}
}

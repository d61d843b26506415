/*
 * Reads the transactionInfo object of a single-order reply into one Transaction. It uses the same
 * keys as the list entries, plus the waxed flag and the before and after photo counts, but without
 * distance.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.TransactionState;
import com.bellabex.util.DateUtil;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionResult extends AbsServerReturnData {
	/**
	 * Starts as an empty Transaction, so when transactionInfo is absent, callers still get a
	 * non-null object with default fields.
	 */
	public Transaction transaction = new Transaction();
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		JSONObject jo = jObj.optJSONObject("transactionInfo");
		if(jo != null){
			// The field is replaced before filling, so if a later step throws, transaction already
			// points at this partly filled object.
			transaction = new Transaction();
			transaction.setId(jo.optLong("id"));
			transaction.setType(jo.optInt("type"));
			transaction.setChildType(jo.optInt("child_type"));
			transaction.setState(TransactionState.createTransactionState(jo.optInt("state")));
			transaction.setRemark(jo.optString("remark"));
			// Here and for is_waxed, only the value 1 counts as true.
			transaction.setPayed(jo.optInt("is_payed") == 1);
			transaction.setWaxed(jo.optInt("is_waxed") == 1);
			transaction.setCoordiante(jo.optString("coordinate"));
			String plateNum = jo.optString("plateNum");
			String plateArea = jo.optString("plateArea");
			String color =jo.optString("color");
			String model =jo.optString("models");
			transaction.setCarInfo(plateNum, plateArea, model, color);
			transaction.setMoney((float)jo.optDouble("price"));
			transaction.setAddress(jo.optString("address"));
			transaction.setStaffName(jo.optString("staffName"));
			transaction.setStaffTele(jo.optString("telephone"));
			transaction.setStartPhotoNumber(jo.optInt("s_photo_num"));
			transaction.setEndPhotoNumber(jo.optInt("e_photo_num"));
			transaction.setUserName(jo.optString("userName"));
			transaction.setUserPhone(jo.optString("userPhone"));
			transaction.setOrderId(jo.optString("orderId"));
			transaction.setServiceName(jo.optString("serviceName"));
			// The null default keeps a missing voucherName as null, while the other strings become
			// empty.
			transaction.setVoucherName(jo.optString("voucherName", null));
			transaction.setVoucherInfo(jo.optString("voucher_info"));
			transaction.setServiceTime(jo.optInt("serviceTime"));
			transaction.setCreateTime(jo.optString("createTime"));
			transaction.setExpect_arrive_time(jo.optString("expect_arrive_time"));
			transaction.setIs_preorder(jo.optString("is_preorder"));
			transaction.setStaff_total_order_num(jo.optString("staff_total_order_num"));
			// The rating and review remark are set only when a reviews object is present.
			JSONObject reviewJobj = jo.optJSONObject("reviews");
			if(reviewJobj != null){
				transaction.setApprise(reviewJobj.optInt("level"));
				transaction.setAppriseRemark(reviewJobj.optString("remark"));
			}
			// An appointmentTime that fails to parse ends the conversion with JSONException,
			// leaving the start time unset.
			try{
				transaction.setStartTime(DateUtil.convertStringToDate(jo.optString("appointmentTime")));
			} catch (ParseException e){
				e.printStackTrace();
				throw new JSONException("date format is error...");
			}
		}
	}
}

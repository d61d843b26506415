/*
 * Requests staff information for a user name from staff!getStaffInformation.do and parses the
 * reply into a StaffInfoResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.StaffInfoResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取司机信息接口
 * 
 * @see staff!getStaffInformation.do
 */
public class GetWaiterInfoHttpAction extends AccountHttpAction {
	private String userName;

	public GetWaiterInfoHttpAction(String userName, Account account) {
		super("staff!getStaffInformation.do", account);
		this.userName = userName;
	}

	@Override
	protected void setSubRequestParams() {
		// The user name is sent under the key sid.
		putParam("sid", userName);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		StaffInfoResult staffInfoResult = new StaffInfoResult();
		staffInfoResult.convertData(jObj);
		return staffInfoResult;
	}

}

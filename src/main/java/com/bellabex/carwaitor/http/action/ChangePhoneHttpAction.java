/*
 * Updates a user's telephone number. It extends AbsHttpAction directly, so it does no login check
 * and adds no automatic username; the caller supplies both values. The reply is logged and then
 * parsed only into the base result fields.
 */
package com.bellabex.carwaitor.http.action;

import android.util.Log;

import com.bellabex.http.AbsHttpAction;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * url:staff!updateUserInfo.do
 * 
 * 
 * 参数：
 * 用户名：username
 * 联系电话：telephone
 *
 */
public class ChangePhoneHttpAction extends AbsHttpAction {

	private String userName;
	private String telephone;

	public ChangePhoneHttpAction(String userName,String telephone) {
		super("staff!updateUserInfo.do");
		this.userName = userName;
		this.telephone = telephone;
	}


	@Override
	protected void setRequestParams() {

		// Username is put here by hand because this class does not inherit AccountHttpAction's
		// parameter setup.
		putParam("username", userName);
		putParam("telephone", telephone);

	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		Log.d("ChangePhoneHttpAction", jObj+"");
		// The anonymous subclass parses nothing extra, so only the fields handled by the base
		// convertData are filled in.
		AbsServerReturnData serverReturnData = new AbsServerReturnData() {
			@Override
			protected void convertSubData(JSONObject jObj) throws JSONException {
				
			}
		};
		serverReturnData.convertData(jObj);
		return serverReturnData;
	}
}

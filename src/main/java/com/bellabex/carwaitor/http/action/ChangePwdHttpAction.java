/*
 * Changes the staff password for a logged-in account. The old password is MD5 hashed and the new
 * one is sent as given. The username is read from the account when the action is built, so later
 * changes to the account do not reach this request.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.util.MD5;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码	员工修改密码。
 */
public class ChangePwdHttpAction extends AccountHttpAction{

	private String oldPwd;
	private String newPwd;
	private String userName;
	
	public ChangePwdHttpAction(String oldPwd, String newPwd,Account account) {
		super("staff!changePassword.do", account);
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
		// Captured once at construction and sent again under the same key the base class already
		// sets.
		userName = account.getUsername();
	}

	@Override
	protected void setSubRequestParams() {
		
		putParam("username", userName);
		// Only the old password goes through MD5.md5; newword is put exactly as passed.
		putParam("oldword", MD5.md5(oldPwd));
		putParam("newword", newPwd);
		
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult commonResult = new CommonResult();
		commonResult.convertData(jObj);
		return commonResult;
	}

	
}

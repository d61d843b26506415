/*
 * Asks block!getStaffBlock.do for the staff member's region. It adds no parameters of its own and
 * parses the reply into a GetRegionResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.GetRegionResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取区域信息
 * 
 * @see block!getStaffBlock.do
 */
public class GetRegionHttpAction extends AccountHttpAction {

	public GetRegionHttpAction(Account account) {
		super("block!getStaffBlock.do", account);
	}

	/**
	 * Empty on purpose: this request carries only what the account-based parent class supplies.
	 */
	@Override
	protected void setSubRequestParams() {

	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		GetRegionResult getRegionResult = new GetRegionResult();
		getRegionResult.convertData(jObj);
		return getRegionResult;
	}

}

/*
 * Builds the request that marks order tId as contacted for the given account, sending the id as
 * parameter "tid" and reading the reply into a CommonResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.constant.ServerConstant;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置工单为司机点击“联系顾客”之后的状态
 * @see transaction!staffContacted.do
 */
public class ContactedHttpAction extends AccountHttpAction {
	private long tId;

	public ContactedHttpAction(Account account, long tId) {
		super(ServerConstant.API_URL_CONTACTED, account);
		this.tId = tId;
	}

	@Override
	protected void setSubRequestParams() {
		// Concatenating with "" turns the long into its decimal text; for example, 1024 becomes
		// "1024".
		putParam("tid", "" + tId);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult result = new CommonResult();
		result.convertData(jObj);
		return result;
	}

}

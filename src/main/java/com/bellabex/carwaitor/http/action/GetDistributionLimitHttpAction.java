/*
 * Fetches the limit on how many orders a driver can take, with no request parameters. It stores
 * the parsed limit in CarWaitorCache.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.server.data.DistributionLimitResult;
import com.bellabex.http.StrongCallbackHttpAction;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取司机用户接单数和拒单设置上限
 */
public class GetDistributionLimitHttpAction extends StrongCallbackHttpAction {

	public GetDistributionLimitHttpAction() {
		super("distribution!getDistributionLimit.do");
	}

	@Override
	protected void setRequestParams() {

	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		DistributionLimitResult result = new DistributionLimitResult();
		result.convertData(jObj);
		// The cache takes the new value every time a reply parses, replacing the previous limit.
		CarWaitorCache.getInstance().setTransactionLimit(result.limit);
		return result;
	}

}

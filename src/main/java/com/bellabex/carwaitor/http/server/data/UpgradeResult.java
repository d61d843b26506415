/*
 * Builds an UpgradeInfo from the version, forced-update flag, url and description in updateInfo;
 * when updateInfo is absent, upgradeInfo stays null.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.carwaitor.model.UpgradeInfo;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeResult extends AbsServerReturnData{
	public UpgradeInfo upgradeInfo;
	
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		JSONObject updateInfoObj = jObj.optJSONObject("updateInfo");
		if(updateInfoObj != null){
			String version = updateInfoObj.optString("version");
			// A missing forceUpdate gives false, and missing strings become empty.
			boolean isForceUpgrade = updateInfoObj.optBoolean("forceUpdate");
			String url = updateInfoObj.optString("url");
			String description = updateInfoObj.optString("description");
			upgradeInfo = new UpgradeInfo(version, isForceUpgrade, url, description);
		}
	}
}

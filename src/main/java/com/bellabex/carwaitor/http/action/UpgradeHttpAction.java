/*
 * Asks update!getCarWaiterUpdateInfo.do for upgrade information and compares the offered version
 * with the installed version name. When the offer is newer, it opens UpgradeTipActivity with the
 * upgrade details before returning the parsed UpgradeResult.
 */
package com.bellabex.carwaitor.http.action;

import android.content.Intent;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.http.server.data.UpgradeResult;
import com.bellabex.carwaitor.view.UpgradeTipActivity;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.util.AndroidUtil;
import com.bellabex.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @see update!getCarWaiterUpdateInfo.do
 * 
 */
public class UpgradeHttpAction extends AbsHttpAction {
	public UpgradeHttpAction() {
		super("update!getCarWaiterUpdateInfo.do");
	}

	@Override
	protected void setRequestParams() {

	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		UpgradeResult result = new UpgradeResult();
		result.convertData(jObj);
		String localVersion = AndroidUtil
				.getAppVersionName(CarWaitorApplication.getInstance());
		// With no upgrade information in the reply, no version check or prompt happens.
		if (result.upgradeInfo != null) {
			boolean isNewVersion = StringUtil
					.isAppNewVersion(localVersion, result.upgradeInfo.getVersion());
			
			// StringUtil.isAppNewVersion receives the local version first and the server version
			// second.
			if (isNewVersion) {
				// 弹出升级提示
				Intent intent = new Intent();
				intent.putExtra("upgrade_info", result.upgradeInfo);
				CarWaitorApplication.getInstance().forceStartActivity(
						UpgradeTipActivity.class,intent);
			}
		}
		return result;
	}

}

/*
 * Uploads staff feedback together with the app's log files. Each of the two log files in the app's
 * external directory is attached only if it exists. The request also carries a formatted timestamp
 * and an MD5 token built from a fixed salt and that same timestamp.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.application.logger.ConfigureLog4J;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.util.CarWaitorUtil;
import com.bellabex.carwaitor.util.MD5;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;
import com.bellabex.util.DateUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传日志	
 * 用户上传当日日志到后台服务器。
 * 参数：username otime token content file0 file1（文件，可不传）
 * token md5加密的结果。md5(salt+otime)
 */
public class FeedbackHttpAction extends AccountHttpAction{

	private String feedback;
	public FeedbackHttpAction(Account account,String feedback) {
		super("upload!uploadStaffLog.do", account);
		this.feedback = feedback;
	}

	@Override
	protected void setSubRequestParams() {
		// Both paths are built in the app's external directory, using file names taken from
		// ConfigureLog4J.
		File file = new File(CarWaitorUtil.getAppSdcardDir(CarWaitorApplication.getInstance())+File.separator+ConfigureLog4J.LOGGER_FILE_NAME);
		File file1 = new File(CarWaitorUtil.getAppSdcardDir(CarWaitorApplication.getInstance())+File.separator+ConfigureLog4J.LOGGER_FILE_NAME_1);

		// A missing file is skipped, so the request can go out with one log file, both, or
		// neither.
		if(file != null && file.exists())
			putParam("file0",file);
		if(file1 != null && file1.exists())
			putParam("file1",file1);

		// Formatted once and reused, so otime and the token are built from the same string.
		String date = DateUtil.getAllFormalDateStr(new Date());
		putParam("otime", date);
		putParam("content", feedback);
		// The token is MD5.md5 of the salt text followed by the date string, so it changes with
		// every otime.
		putParam("token", MD5.md5("<UPLOAD_TOKEN_SALT>"+date));
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult result = new CommonResult();
		result.convertData(jObj);
		return result;
	}

}

/*
 * Uploads a list of image files together with an operation time and a token to
 * UploadFile!uploadFile.do, and returns the stored file names. It keeps its own callback field and
 * routes success and failure through it instead of the inherited callback handling.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.util.MD5;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.server.data.AbsServerReturnData;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户上传图片
 */
public class UploadImgHttpAction extends AccountHttpAction {
	private List<File> mFiles;
	private String mOpTime;

	/**
	 * It holds the callback set through setCallback; the overridden callbackSuccess and
	 * callbackFailure read only this field.
	 */
	protected AbsHttpAction.IHttpActionUICallBack strongCallback;

	@Override
	public void setCallback(AbsHttpAction.IHttpActionUICallBack callback) {
		this.strongCallback = callback;
	}

	@Override
	protected void callbackSuccess(AbsServerReturnData result) {
		if (strongCallback != null) {
			strongCallback.doOnSuccess(result, this);
		}
	}

	@Override
	protected void callbackFailure(Object result, Throwable t) {
		if (strongCallback != null) {
			strongCallback.doOnFailure(result, t);
		}
	}

	public UploadImgHttpAction(Account account,List<File> files,String opTime) {
		super("UploadFile!uploadFile.do", account);
		mFiles = files;
		mOpTime = opTime;
	}

	@Override
	protected void setSubRequestParams() {
		putParam("otime", mOpTime);
		// token 为盐值与操作时间拼接后的 MD5
		putParam("token", MD5.md5("UPLOAD_TOKEN_SALT_PLACEHOLDER" + mOpTime));
		// Files are numbered from 1 in list order, so three files are sent as file1, file2 and
		// file3. An empty list sends only otime and token.
		int i = 0;
		List<File> files = mFiles;
		if (files.size() > 0) {
			for (File file : files) {
				i++;
				putParam("file" + i, file);
			}
		}
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		UploadImgResult result = new UploadImgResult();
		result.convertData(jObj);
		return result;
	}

	/**
	 * Holds the names returned for the uploaded files, in the order the server lists them.
	 */
	public static class UploadImgResult extends AbsServerReturnData {
		public List<String> imgUrl;

		@Override
		protected void convertSubData(JSONObject jObj) throws JSONException {
			// org.json's getJSONArray throws JSONException when "filename" is missing or not an
			// array, so the whole parse fails.
			JSONArray imgPaths = jObj.getJSONArray("filename");
			// An empty array leaves imgUrl null rather than an empty list, so readers must check
			// for null.
			if (imgPaths != null && imgPaths.length() > 0) {
				imgUrl = new LinkedList<String>();
				for (int i = 0; i < imgPaths.length(); i++) {
					imgUrl.add(imgPaths.getString(i));
				}
			}
		}
	}

}

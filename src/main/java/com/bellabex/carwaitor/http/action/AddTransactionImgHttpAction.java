/*
 * Attaches already-uploaded photo URLs to a wash-car order. It sends the order id, an action type
 * and the URLs as one comma-joined string, and parses the reply as a CommonResult.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加洗车订单照片
 */
public class AddTransactionImgHttpAction extends AccountHttpAction {

	private long mTid;
	private long mActionType;
	private List<String> mImgUrl;
	
	public AddTransactionImgHttpAction(Account account,long tid, long actionType
			,List<String> imgUrl) {
		super("UploadFile!updateWashCarOrder.do",account);
		this.mTid = tid;
		this.mActionType = actionType;
		this.mImgUrl = imgUrl;
	}

	@Override
	protected void setSubRequestParams() {
		// Both numbers are sent as decimal strings, for example tid 42 becomes "42".
		putParam("tid", "" + mTid);
		putParam("type", "" + mActionType);
		putParam("photoArray", convertToHttpParam(mImgUrl));
		
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult commonResult = new CommonResult();
		commonResult.convertData(jObj);
		return commonResult;
	}

	private String convertToHttpParam(List<String> imgUrl) {
		// Joins the URLs with commas and no trailing comma: ["a","b","c"] becomes "a,b,c", one URL
		// stays as it is, and an empty list gives "".
		StringBuilder stringBuilder = new StringBuilder();
		for(int i=0;i<imgUrl.size();i++){
			if(i==0){
				stringBuilder.append(imgUrl.get(i));
			}else{
				stringBuilder.append(","+imgUrl.get(i));
			}
		}
		return stringBuilder.toString();
	}

}

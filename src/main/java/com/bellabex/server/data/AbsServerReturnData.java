/*
 * Parses the common server reply envelope: convertData reads the ret code and msg text, and only
 * when ret equals the success code does it pass the nested "data" object to the subclass hook
 * convertSubData.
 */
package com.bellabex.server.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.bellabex.constant.ServerConstant;

public abstract class AbsServerReturnData implements IJsonParser{

	public int ret;
	public String msg;
	
	public boolean isSuccess(){
		return ret == ServerConstant.RETCODE_SUCCESS;
	}
	
	@Override
	public final void convertData(JSONObject jObj) throws JSONException {
		// optInt yields 0 and optString an empty string when the key is absent; a null "data"
		// skips the hook.
		ret = jObj.optInt("ret");
		msg = jObj.optString("msg");
		if(isSuccess()){
			JSONObject dataObj = jObj.optJSONObject("data");
			if(dataObj != null){
				convertSubData(dataObj);
			}
		}
	}

	protected abstract void convertSubData(JSONObject jObj) throws JSONException;

	@Override
	public String toString() {
		return "AbsServerReturnData [ret=" + ret + ", msg=" + msg + "]";
	}

	
}

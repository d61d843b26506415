/*
 * Builds the before and after photo address lists from a photo reply. photo_list holds two arrays,
 * the first for before shots and the second for after shots, and each name is prefixed with
 * base_url.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.server.data.AbsServerReturnData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionPhotoResult extends AbsServerReturnData {
	
	private String baseUrl;
	private List<String> beforePic = new ArrayList<String>();
	private List<String> afterPic = new ArrayList<String>();
	
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		// If base_url is missing, optString gives an empty string and names are used unprefixed;
		// with base /img/, the name a.jpg becomes /img/a.jpg.
		baseUrl = jObj.optString("base_url");
		JSONArray ja = jObj.optJSONArray("photo_list");
		if(ja != null && ja.length() > 0){
			JSONArray jsonArray = ja.optJSONArray(0);
			if(jsonArray != null){
				for (int j = 0; j < jsonArray.length(); j++) {
					beforePic.add(baseUrl + jsonArray.optString(j));
				}
			}
			jsonArray = ja.optJSONArray(1);
			if(jsonArray != null){
				for (int j = 0; j < jsonArray.length(); j++) {
					afterPic.add(baseUrl + jsonArray.optString(j));
				}
			}
		}
	}
	
	public boolean haveBeforRecord() {
		return beforePic.size() > 0 ;
	}
	
	public boolean haveAfaterRecored() {
		return afterPic.size() > 0 ;
	}

	public List<String> getBeforePic() {
		return beforePic;
	}

	public List<String> getAfterPic() {
		return afterPic;
	}
}

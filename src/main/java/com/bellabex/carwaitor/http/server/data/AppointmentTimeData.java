/*
 * Parses an appointment-slot reply into the instant-service flag, count, capacity and service
 * time, plus a list of AppointmentTime entries. Each entry is built from its time string, the
 * parsed Date and a state code, and missing scalar keys fall back to false or 0.
 */
package com.bellabex.carwaitor.http.server.data;

import com.bellabex.carwaitor.model.AppointmentTime;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentTimeData extends AbsServerReturnData{
	public boolean instantFree;
	public int instantCount;
	public int instantCapacity;
	public int serviceTime;
	public List<AppointmentTime> datas;

	
	@Override
	protected void convertSubData(JSONObject jObj) throws JSONException {
		instantFree = jObj.optBoolean("instantFree");
		instantCount = jObj.optInt("instantCount");
		instantCapacity = jObj.optInt("instantCapacity");
		serviceTime = jObj.optInt("serviceTime");
		JSONArray ja = jObj.optJSONArray("appointmentList");
		// With no appointmentList datas is left empty.
		int length = ja == null ? 0 : ja.length();
		datas = new ArrayList<AppointmentTime>();
		for(int i = 0; i < length; i++ ){
			JSONObject jo = ja.getJSONObject(i);
			if (jo != null) {
				String time = jo.optString("time");
				Date date;
				// An entry whose time string fails to parse is logged and dropped, so datas can be
				// shorter than appointmentList.
				try {
					date = DateUtil.convertStringToDate(time);
				} catch (ParseException e) {
					e.printStackTrace();
					continue;
				}
				// A missing state becomes 0.
				int state = jo.optInt("state", 0);
				
				AppointmentTime aTime = new AppointmentTime(date, time, state);
				datas.add(aTime);
			}
		}
	}
	
}

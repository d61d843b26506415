/*
 * Fetches the available appointment times for a coordinate, type and child type. It needs no
 * account, and it parses the reply into an AppointmentTimeData.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.http.server.data.AppointmentTimeData;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.server.data.AbsServerReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppointmentListHttpAction extends AbsHttpAction {

	private int type;
	private String coordinate;
	private int childType;
	public GetAppointmentListHttpAction(String coordinate,int type,int childType) {
		super("transaction!getAppointmentList.do");
		this.type = type;
		this.childType = childType;
		this.coordinate = coordinate;
	}

	@Override
	protected void setRequestParams() {
		putParam("coordinate", coordinate);
		// type and childType are ints and go through the non-string putParam overload.
		putParam("type", type);
		putParam("childType",childType);
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		AppointmentTimeData data = new AppointmentTimeData();
		data.convertData(jObj);
		return data;
	}

}

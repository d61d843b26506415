/*
 * Upload action for the photos of one car area. It keeps the area name so that a callback shared
 * across several uploads knows which area the returned URLs belong to.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;

import java.io.File;
import java.util.List;

/**
 * 上传车辆区域照片
 */
public class CarAreaImgUploadHttpAction extends UploadImgHttpAction {
	/**
	 * Read back by the shared chain callback when this upload succeeds.
	 */
	private String mArea;	//上传照片的区域，
	
	public CarAreaImgUploadHttpAction(Account account, List<File> files,
			String opTime,String area) {
		super(account, files, opTime);
		setmArea(area);
	}

	public String getmArea() {
		return mArea;
	}

	public void setmArea(String mArea) {
		this.mArea = mArea;
	}

}

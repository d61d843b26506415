/*
 * Submits a car butler order with photos, in two stages. Each area's photos are uploaded one after
 * another, and then the order itself is posted. The constructor builds a queue with one upload
 * action per area, and every action shares a single callback. doAction starts the first upload.
 * Each upload success stores that area's returned image URLs in mAreaImagesMap and posts the next
 * queued upload. Once the queue is empty, it posts this order, which serializes the collected URLs
 * into photoArray. Local photo files are deleted only after the order succeeds.
 */
package com.bellabex.carwaitor.http.action;

import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  url:/Carbutler!addCarbutlerOrder.do
 *  参数：
 * username：用户名
 * city_code：城市编码
 * store_id：门店 ID
 * order_source ：订单来源 IOS ：1,Android：2
 * car_model：车系
 * photo_detail：描述
 * photoArray：图片
 */
public class AddCarButlerOrderHttpAction extends AccountHttpAction {

	/**
	 * Consumed by poll, so the chain runs once; a later doAction finds it empty and posts the
	 * order directly.
	 */
	private Queue<CarAreaImgUploadHttpAction> mCarAreaImgUploadHttpActions;
	private String mCarModel;
	private String mPhotoInfo;
	/**
	 * Area name mapped to local photo paths, as given by the caller; read again when files are
	 * deleted.
	 */
	private Map<String, List<String>> mAreaFilesMap;
	/**
	 * Area name mapped to the uploaded image URLs, filled by the chain callback before the order
	 * is sent.
	 */
	private Map<String, List<String>> mAreaImagesMap;

	public AddCarButlerOrderHttpAction(Account account, String carModel, String photoInfo,
			Map<String, List<String>> areaFilesMap) {
		super("Carbutler!addCarbutlerOrder.do", account);
		this.mCarModel = carModel;
		this.mPhotoInfo = photoInfo;
		this.mAreaFilesMap = areaFilesMap;
		generateUploadImgActionChain();
		// Created after the chain is built; this is enough because the callback only runs once
		// doAction is called.
		this.mAreaImagesMap = new HashMap<String, List<String>>();
	}

	// 每个区域生成一个上传请求，依次上传完成后再提交订单
	private void generateUploadImgActionChain() {
		mCarAreaImgUploadHttpActions = new LinkedList<CarAreaImgUploadHttpAction>();
		Set<String> areas = mAreaFilesMap.keySet();
		UploadImgChainCallbackImp callback = new UploadImgChainCallbackImp();
		for (String area : areas) {
			List<File> uploadFiles = stringPathToFiles(mAreaFilesMap.get(area));
			// Each area's upload gets the current millisecond time as its operation time.
			String nowTime = "" + System.currentTimeMillis();
			CarAreaImgUploadHttpAction action = new CarAreaImgUploadHttpAction(account, uploadFiles, nowTime, area);
			action.setCallback(callback);
			mCarAreaImgUploadHttpActions.offer(action);
		}
	}

	public List<File> stringPathToFiles(List<String> paths) {
		List<File> fs = new LinkedList<File>();
		// Paths must be non-null; paths to files that do not exist are dropped, so an area may
		// upload an empty list.
		for (String path : paths) {
			try {
				File file = new File(path);
				if (file.exists()) {
					fs.add(file);
				}
			} catch (Exception e) {
			}
		}
		return fs;
	}

	@Override
	protected void setSubRequestParams() {
		// city_code and store_id are fixed values; they are not taken from the account.
		putParam("city_code", "0592");
		putParam("store_id", "1");
		putParam("order_source", "2");
		putParam("car_model", mCarModel);
		putParam("photo_detail", mPhotoInfo);
		// Holds only the areas whose uploads have finished, which is all of them when the chain
		// reaches this post.
		putParam("photoArray", convertToHttpParam(mAreaImagesMap));
	}

	@Override
	protected void callbackSuccess(AbsServerReturnData result) {
		super.callbackSuccess(result);
		// Runs after the base success handling and only on success, so the photos stay on disk if
		// the order fails and can be sent again.
		removeLocalTempFile();
	}

	private void removeLocalTempFile() {
		Set<String> ks = mAreaFilesMap.keySet();
		for (String k : ks) {
			List<File> files = stringPathToFiles(mAreaFilesMap.get(k));
			for (File localTempFile : files) {
				try {
					// Delete errors are ignored, so one file that cannot be removed does not stop
					// the rest.
					FileUtils.forceDelete(localTempFile);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected AbsServerReturnData handleData(JSONObject jObj)
			throws JSONException {
		CommonResult commonResult = new CommonResult();
		commonResult.convertData(jObj);
		return commonResult;
	}

	public void doAction() {
		CarAreaImgUploadHttpAction action = mCarAreaImgUploadHttpActions.poll();
		// Starts the chain; the remaining uploads and the order are posted from the callback.
		if (action != null) {
			HttpManager.getInstance().requestPost(action);
		} else {
			// No area to upload: the order is posted at once.
			HttpManager.getInstance().requestPost(this);
		}
	}

	private String convertToHttpParam(Map<String, List<String>> areaImagesMap) {
		// For example, {"front": ["u1","u2"]} becomes [{"area":"front","photos":["u1","u2"]}]; an
		// empty map gives "[]".
		JSONArray reult = new JSONArray();
		Set<String> ks = areaImagesMap.keySet();
		for (String k : ks) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("area", k);
				List<String> photos = areaImagesMap.get(k);
				JSONArray photoJArray = new JSONArray();
				for (String photo : photos) {
					photoJArray.put(photo);
				}
				jsonObject.put("photos", photoJArray);
				reult.put(jsonObject);
			} catch (Exception e) {
				// A JSON error reports failure but the loop continues, so that area is left out of
				// the returned string.
				callbackFailure(e.toString(), e);
			}
		}
		return reult.toString();
	}

	/**
	 * One instance serves every upload in the chain and tells areas apart by the action it is
	 * passed.
	 */
	class UploadImgChainCallbackImp implements AbsHttpAction.IHttpActionUICallBack {

		@Override
		public void doOnSuccess(Object obj, AbsHttpAction action) {
			CarAreaImgUploadHttpAction lastAction = (CarAreaImgUploadHttpAction) action;
			String area = lastAction.getmArea();
			UploadImgHttpAction.UploadImgResult imgResult = (UploadImgHttpAction.UploadImgResult) obj;
			// The success object is expected to be an UploadImgResult; its imgUrl list is stored
			// under the area of the action that finished.
			mAreaImagesMap.put(area, imgResult.imgUrl);
			CarAreaImgUploadHttpAction nextAction = mCarAreaImgUploadHttpActions.poll();
			if (nextAction != null) {
				HttpManager.getInstance().requestPost(nextAction);
			} else {
				HttpManager.getInstance().requestPost(AddCarButlerOrderHttpAction.this);
			}
		}

		@Override
		public void doOnFailure(Object obj, Throwable e) {
			// Any failed upload ends the chain with a fixed message; the remaining uploads and the
			// order are not posted.
			callbackFailure(obj, new Exception("\u4e0a\u4f20\u56fe\u7247\u9519\u8bef"));
		}
	}
}

/*
 * Wraps the AMap location client as a lazily created, process-wide singleton that takes one
 * high-accuracy fix per request. startSingleLocate starts the client only for a WORKING account.
 * The SDK then calls onLocationChanged, which records the fix, posts a region check whose reply
 * toggles the in-region hint on NewMainActivity, and passes a PositionEntity to the listener set
 * through setOnLocationGetListener. That listener must be set before a fix arrives, since it is
 * called without a null check. onDestroy releases the client.
 */
package com.bellabex.carwaitor.map;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bellabex.carwaitor.NewMainActivity;
import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.IsInRegionHttpAction;
import com.bellabex.carwaitor.http.server.data.IsInRegionResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountState;
import com.bellabex.carwaitor.model.PositionEntity;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import org.elderen.client.Notifier;
import org.apache.log4j.Logger;

/**
 * 获取地图位置的单例类
 */

public class LocationTask implements AMapLocationListener,
		OnLocationGetListener {

	private static Logger logger = Logger.getLogger(LocationTask.class);

	private AMapLocationClient mAMapLocationClient;

	private OnLocationGetListener mOnLocationGetListener;

	private Context mContext;

	private RegeocodeTask mRegecodeTask;

	/**
	 * Created once by getInstance; the private constructor leaves no other way to build one.
	 */
	private static LocationTask mLocationTask;

	public static final int LOCALE_INTERVAL = 45;

	private AMapLocationClientOption option;

	private int errorTryCount = 0;

	private AMapLocation lastLocation;

	private LocationTask() {
		initLocationManager();
	}

	/**
	 * Uses the application context rather than an activity's, so the singleton holds no reference
	 * to a single screen.
	 */
	private void initLocationManager() {

		Context mAppContext = CarWaitorApplication.getInstance()
				.getApplicationContext();
		mAMapLocationClient = new AMapLocationClient(mAppContext);

		// 设置定位监听
		mAMapLocationClient.setLocationListener(this);
		
		// 定位参数设置：高精度、单次定位
		option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setWifiActiveScan(false);
		// Once-location mode makes the client deliver one result per startLocation and then stop,
		// so each new fix needs another startSingleLocate call.
		option.setOnceLocation(true);
		mAMapLocationClient.setLocationOption(option);

		mContext = mAppContext;

		mRegecodeTask = new RegeocodeTask(mAppContext);
		mRegecodeTask.setOnLocationGetListener(this);
	}

	public void setOnLocationGetListener(
			OnLocationGetListener onGetLocationListener) {
		mOnLocationGetListener = onGetLocationListener;
	}

	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building an instance.
	 */
	public static LocationTask getInstance() {
		if (mLocationTask == null) {
			synchronized (LocationTask.class) {
				if (mLocationTask == null)
					mLocationTask = new LocationTask();
			}
		}
		return mLocationTask;
	}

	/**
	 * 地图定位请求
	 */
	public void startSingleLocate() {
		// Locating happens only in the WORKING state; with no account or in any other state the
		// call does nothing.
		Account account = CarWaitorCache.getInstance().getAccount();
		if (account != null && account.getState()
				.equals(AccountState.WORKING)) {
			mAMapLocationClient.startLocation();
		}
	}

	public void onDestroy() {
		if (null != mAMapLocationClient) {
			mAMapLocationClient.unRegisterLocationListener(this);
			mAMapLocationClient.onDestroy();
		}
	}

	

	@Override
	public void onLocationGet(PositionEntity locationEntity) {
		// Do nothing

	}

	@Override
	public void onRegecodeGet(PositionEntity locationEntity) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Error code 0 marks a successful fix; failed fixes are dropped without calling the
			// listener.
			if (amapLocation.getErrorCode() == 0) {
				PositionEntity locationEntity = new PositionEntity(
						amapLocation.getLatitude(), amapLocation.getLongitude());
				if (!TextUtils.isEmpty(amapLocation.getAddress())) {
					locationEntity.address = amapLocation.getAddress();
				}
				
					logger.info("onLocationChanged:" + locationEntity);
					lastLocation = amapLocation;
				
					// 在缓存中中查找
					Account account = CarWaitorCache.getInstance().getAccount();
					if(account != null){
						// The server is given longitude before latitude here.
						IsInRegionHttpAction regionAction = new IsInRegionHttpAction(account,lastLocation.getLongitude(),lastLocation.getLatitude());
						regionAction.setCallback(new AbsHttpAction.IHttpActionUICallBack() {
							
							@Override
							public void doOnSuccess(Object obj, AbsHttpAction action) {
								IsInRegionResult isInRegionResult = (IsInRegionResult) obj;
								if(!isInRegionResult.isInRegion){
									Account account = CarWaitorCache.getInstance().getAccount();
									// The state is read again inside the callback because the
									// account may have left WORKING while the request was pending;
									// the out-of-region hint is shown only to a working account.
									if(account != null && account.getState().equals(AccountState.WORKING)){
										NewMainActivity.setInRegionHint(false);
									}
							    }else{
							    	Notifier.getInstance().notifyRunBackground();
							    	NewMainActivity.setInRegionHint(true);
							    }
							}
							
							@Override
							public void doOnFailure(Object obj, Throwable error) {
								
							}
						});
						HttpManager.getInstance().requestPost(regionAction);
					}
					// 通知监听者定位结果
					
					mOnLocationGetListener.onLocationGet(locationEntity);
				
			}
		}
	}

	public AMapLocation getLastLocation() {
		return lastLocation;
	}

}

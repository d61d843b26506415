package com.bellabex.carwaitor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetRegionHttpAction;
import com.bellabex.carwaitor.http.server.data.GetRegionResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import java.util.List;

/**
 * 我的服务区域：在地图上显示服务区域和自己的位置
 */
public class MyLocationActivity extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack, AMapLocationListener,
		LocationSource {

	private MapView mMapView = null;
	private AMap aMap;
	private List<GetRegionResult.LngLat> lnglats;

	private LocationSource.OnLocationChangedListener onLocationChangedListener;
	private AMapLocationClient locationClient;
	private boolean firstLocated = true; // 第一次定位到位置时移动地图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_location);
		initView();
		initMap();
		mMapView.onCreate(savedInstanceState); // 此方法必须重写
		fetchMyRegion();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mMapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (locationClient != null) { // 启动定位
			locationClient.startLocation();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		locationClient.stopLocation(); // 停止定位
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause(); // 方法必须重写
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy(); // 实现地图生命周期管理
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(this);
			locationClient.onDestroy(); // 定位结束要销毁
		}
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		TextView titleTv = (TextView) this.findViewById(R.id.common_titlebar_titletv);
		titleTv.setText("服务区域");
		Button rightBtn = (Button) this.findViewById(R.id.common_titlebar_rightbtn);
		rightBtn.setVisibility(View.INVISIBLE);

		Button leftBtn = (Button) this.findViewById(R.id.common_titlebar_leftbtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取地图控件引用
		mMapView = (MapView) this.findViewById(R.id.map);
	}

	private void initMap() {
		aMap = mMapView.getMap();
		// 设置地图控件
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(true);
		uiSettings.setCompassEnabled(true);
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);

		// 初始化定位
		locationClient = new AMapLocationClient(this);
		// 设置定位参数
		AMapLocationClientOption option = new AMapLocationClientOption();
		// 设置定位间隔,单位毫秒
		option.setInterval(3000);
		option.setWifiActiveScan(false);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);

		// 设置定位监听
		aMap.setLocationSource(this);
		// 显示定位层并可触发定位
		aMap.setMyLocationEnabled(true);
		// 定位样式
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(getResources().getColor(R.color.translucent_blue));
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
	}

	private void fetchMyRegion() {
		Account account = CarWaitorCache.getInstance().getAccount();
		if (account != null) {
			GetRegionHttpAction getRegionHttpAction = new GetRegionHttpAction(account);
			getRegionHttpAction.setCallback(this);
			HttpManager.getInstance().requestPost(getRegionHttpAction);
		}
	}

	/**
	 * 画出服务区域
	 */
	private void showRegion() {
		if (lnglats != null && lnglats.size() > 0) {
			PolygonOptions options = new PolygonOptions();
			for (GetRegionResult.LngLat lnglat : lnglats) {
				options.add(new LatLng(lnglat.lat, lnglat.lng));
			}
			aMap.addPolygon(options.strokeWidth(3).fillColor(Color.argb(66, 87, 206, 250)));
		}
	}

	@Override
	public void doOnSuccess(Object response, AbsHttpAction action) {
		if (action instanceof GetRegionHttpAction) {
			GetRegionResult getRegionResult = (GetRegionResult) response;
			lnglats = getRegionResult.regionPoints;
			showRegion();
		}
	}

	@Override
	public void doOnFailure(Object response, Throwable t) {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (onLocationChangedListener != null && aMapLocation != null) {
			// 错误码为0表示定位成功
			if (aMapLocation.getErrorCode() == 0) {
				onLocationChangedListener.onLocationChanged(aMapLocation);
				// 只在第一次定位成功时把地图移到自己的位置
				if (firstLocated) {
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15));
					firstLocated = false;
				}
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		this.onLocationChangedListener = onLocationChangedListener;
	}

	@Override
	public void deactivate() {

	}
}

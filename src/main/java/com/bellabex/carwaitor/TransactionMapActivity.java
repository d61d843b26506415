/*
 * Shows the logged-in account's transactions on a map. onCreate requests the account's region
 * polygon, and each resume or refresh press requests one of two lists: the account's dealing
 * transactions, or timeout transactions near the last known location, chosen by an intent extra.
 * Responses arrive in doOnSuccess, which stores the region points or the transaction list in
 * fields and redraws. A redraw clears the map, redraws the region, adds a marker for each
 * transaction whose coordinate parses, and centers on the first one. A separate location client
 * feeds the map's my-location layer and pans the camera once, on the first successful fix.
 */
package com.bellabex.carwaitor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetDealingTransactionAccountHttpAction;
import com.bellabex.carwaitor.http.action.GetRegionHttpAction;
import com.bellabex.carwaitor.http.action.GetTimeoutTransactionsHttpAction;
import com.bellabex.carwaitor.http.server.data.GetRegionResult;
import com.bellabex.carwaitor.http.server.data.TransactionListResult;
import com.bellabex.carwaitor.main.NewActivityUndistributedDetail;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.carwaitor.util.MapUtil;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.DateUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance serves as the map's location source, info window adapter and click listener, and as
 * the HTTP callback, so all map, location and network events arrive here.
 */
public class TransactionMapActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AbsHttpAction.IHttpActionUICallBack, AMapLocationListener,
		LocationSource {

	/**
	 * Intent extra key that selects which list is loaded; a missing extra falls back to
	 * DISTRIBUTED_TRANSACTION.
	 */
	public static final String TRANSACTION_TYPE = "transactionType";
	public static final int DISTRIBUTED_TRANSACTION = 1;
	/**
	 * refresh only tests for DISTRIBUTED_TRANSACTION, so this value or any other unknown value
	 * takes the timeout-transactions branch.
	 */
	public static final int NO_DISTRIBUTED_TRANSACTION = 2;

	private MapView mMapView = null;
	private AMap aMap;
	/**
	 * Markers currently on the map; emptied together with the map on each redraw.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Set only by a transaction list response, so it is null until the first one arrives.
	 */
	private List<Transaction> transactionList;
	private LayoutInflater inflater;
	private int transactionType;
	/**
	 * Region boundary from the region response, kept so every marker redraw can put the polygon
	 * back after clearing the map.
	 */
	private List<GetRegionResult.LngLat> lnglats;

	/**
	 * Given by the map in activate; until then, location fixes are not forwarded to the map.
	 */
	private LocationSource.OnLocationChangedListener onLocationChangedListener;
	private AMapLocationClient locationClient;
	/**
	 * Cleared after the first successful fix, so later fixes never move the camera while the user
	 * pans.
	 */
	private boolean firstLocated = true; // 第一次定位到位置时移动地图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_location);
		inflater = LayoutInflater.from(this);
		// initView must run first, because initMap reads mMapView, which initView looks up.
		initView();
		initMap();
		mMapView.onCreate(savedInstanceState); // 此方法必须重写
		initContent();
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
		// No null check is needed here because initMap creates the client during onCreate.
		locationClient.stopLocation(); // 停止定位
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy(); // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (locationClient != null) {
			// Unregister before destroying the client so it stops calling back into this activity.
			locationClient.unRegisterLocationListener(this);
			locationClient.onDestroy(); // 定位结束要销毁
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause(); // 方法必须重写
		super.onPause();
	}

	private void initContent() {
		// onCreate sets this before onResume calls refresh, so even the first request uses the
		// intent's type.
		transactionType = getIntent().getIntExtra(TRANSACTION_TYPE, DISTRIBUTED_TRANSACTION);
		fetchMyRegion();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		TextView titleTv = (TextView) this.findViewById(R.id.common_titlebar_titletv);
		titleTv.setText("订单分布图");
		Button rightBtn = (Button) this.findViewById(R.id.common_titlebar_rightbtn);
		rightBtn.setText("刷新");
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads only the transaction list; the region is fetched once, in onCreate.
				refresh();
			}
		});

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
		locationClient.setLocationListener(this);
		// 设置定位参数
		AMapLocationClientOption option = new AMapLocationClientOption();
		// 设置定位间隔,单位毫秒
		option.setInterval(3000);
		// 设置定位参数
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
		aMap.setOnMapLoadedListener(this);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {

			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}
		});

		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// 弹出信息窗口
				marker.showInfoWindow();
				// Returning true consumes the click, so the map skips its default marker handling
				// and only this info window shows.
				return true;
			}
		});
		aMap.setInfoWindowAdapter(this);
		aMap.setOnInfoWindowClickListener(this);
	}

	protected void refresh() {
		// The last location comes from the shared LocationTask, not from this activity's client,
		// and only the timeout branch uses it. With no location, or no cached account in the other
		// branch, nothing is requested and the old markers stay.
		AMapLocation location = LocationTask.getInstance().getLastLocation();
		if (transactionType == DISTRIBUTED_TRANSACTION) {
			if (CarWaitorCache.getInstance().getAccount() != null) {
				GetDealingTransactionAccountHttpAction action = new GetDealingTransactionAccountHttpAction(
						CarWaitorCache.getInstance().getAccount());
				action.setCallback(this);
				HttpManager.getInstance().requestPost(action);
			}
		} else {
			if (location != null) {
				// Coordinates are narrowed from double to float for the request.
				GetTimeoutTransactionsHttpAction action = new GetTimeoutTransactionsHttpAction(
						(float) location.getLatitude(), (float) location.getLongitude(), CarWaitorCache.getInstance()
								.getAccount());
				action.setCallback(this);
				HttpManager.getInstance().requestPost(action);
			}
		}
	}

	private void setTransactionMarkerView() {
		// clear() also removes the region polygon, so it is redrawn right after, under the new
		// markers. The list drops the removed markers with them.
		aMap.clear();
		markers.clear();
		showRegion();
		int i = 0;
		LatLng centerLL = null;
		// Each transaction is handled in list order; the first entry decides where the camera
		// goes.
		for (Transaction t : transactionList) {
			// A coordinate string that does not convert gives null; that transaction gets no
			// marker but is still counted by i.
			LatLng ll = MapUtil.convertStringToLngLat(t.getCoordiante());
			if (ll != null) {
				MarkerOptions mo = new MarkerOptions();
				mo.snippet(DateUtil.getNosecondFormalDateStr(t.getStartTime())).position(ll);
				Marker marker = aMap.addMarker(mo);
				// Attaching the transaction lets getInfoWindow read it back from the marker.
				marker.setObject(t);
				markers.add(marker);
			}

			// The center is always the first transaction's position. For a list of [unparsable,
			// valid], one marker is drawn, centerLL stays null and the camera does not move.
			if (i == 0) {
				centerLL = ll;
			}
			i++;
		}

		if (centerLL != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newCameraPosition(new CameraPosition(centerLL, 13, 30, 0));
			changeCamera(cameraUpdate);
		}
	}

	private void fetchMyRegion() {
		Account account = CarWaitorCache.getInstance().getAccount();
		if (account != null) {
			GetRegionHttpAction getRegionHttpAction = new GetRegionHttpAction(account);
			getRegionHttpAction.setCallback(this);
			HttpManager.getInstance().requestPost(getRegionHttpAction);
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from the detail screen reloads the list.
		this.refresh();
		super.onResume();
		mMapView.onResume();
	}

	private void showRegion() {
		// A null or empty region draws nothing.
		if (lnglats != null && lnglats.size() > 0) {
			List<LatLng> boundPoints = new LinkedList<LatLng>();
			for (GetRegionResult.LngLat lnglat : lnglats) {
				// The server points hold lng and lat fields, while LatLng takes latitude first.
				boundPoints.add(new LatLng(lnglat.lat, lnglat.lng));
			}

			PolygonOptions options = new PolygonOptions();
			for (LatLng latLng : boundPoints) {
				options.add(latLng);
			}
			// Alpha 66 of 255 makes the fill about a quarter opaque, so markers and streets stay
			// visible through it.
			aMap.addPolygon(options.strokeWidth(3).fillColor(Color.argb(66, 87, 206, 250)));
		}
	}

	/**
	 * changeCamera 移动地图
	 * 
	 * @param update 镜头变化
	 */
	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping the window body only closes it; opening details is left to the button inside.
		marker.hideInfoWindow();
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow supplies the whole window, so this content hook returns null.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Null when the marker carries no transaction object.
		final Transaction t = (Transaction) marker.getObject();
		View infoWindowView = inflater.inflate(R.layout.transaction_map_info_window, null);
		Button detailBtn = (Button) infoWindowView.findViewById(R.id.tmi_detail_btn);
		TextView usernameTv = (TextView) infoWindowView.findViewById(R.id.tmi_username_tv);
		TextView carTv = (TextView) infoWindowView.findViewById(R.id.tmi_car_tv);
		TextView timeTv = (TextView) infoWindowView.findViewById(R.id.tmi_time_tv);

		// Without a transaction, the text views keep their layout text and the button gets no
		// listener.
		if (infoWindowView != null && t != null) {
			usernameTv.setText(t.getUserName() + " " + t.getUserPhone());
			carTv.setText(t.getCarShowString());
			timeTv.setText(DateUtil.getNosecondFormalDateStr(t.getStartTime()));

			detailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TransactionMapActivity.this, NewActivityUndistributedDetail.class);
					// The detail screen reads the transaction id under the "tId" key.
					intent.putExtra("tId", t.getId());
					startActivity(intent);
				}
			});
		}

		return infoWindowView;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void doOnSuccess(Object response, AbsHttpAction action) {
		// A list response is accepted only from the two transaction actions; other responses fall
		// through to the region check.
		if (response instanceof TransactionListResult
				&& (action instanceof GetTimeoutTransactionsHttpAction || action instanceof GetDealingTransactionAccountHttpAction)) {
			TransactionListResult result = (TransactionListResult) response;
			transactionList = result.list;
			setTransactionMarkerView();
		} else if (action instanceof GetRegionHttpAction) {
			// The cast relies on the region action always returning a GetRegionResult.
			GetRegionResult getRegionResult = (GetRegionResult) response;
			lnglats = getRegionResult.regionPoints;
			// This draws the polygon on top of the current markers; the next marker redraw clears
			// the map and draws it again beneath new markers.
			showRegion();
		}
	}

	@Override
	public void doOnFailure(Object response, Throwable t) {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (onLocationChangedListener != null && aMapLocation != null) {
			// AMap reports a successful fix with error code 0; any other code is dropped without
			// touching the map.
			if (aMapLocation.getErrorCode() == 0) {
				onLocationChangedListener.onLocationChanged(aMapLocation);
				if (firstLocated) {
					// Zoom 15 is closer than the zoom 13 used when centering on transactions.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15));
					firstLocated = false;
				}
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		// Stored so onLocationChanged can pass each fix to the map's location layer.
		this.onLocationChangedListener = onLocationChangedListener;
	}

	@Override
	public void deactivate() {

	}
}

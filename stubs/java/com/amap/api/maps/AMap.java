/*
 * Plain stand-in for the AMap map SDK's AMap (the vendor's renderer ships only Android native
 * libraries and cannot be had here). It draws nothing; it keeps what it is given: markers, polygons,
 * the camera, the my-location source, style and layer switch, the map type and the listeners. It
 * calls OnMapLoadedListener once, when its MapView first resumes; it activates the LocationSource
 * while the my-location layer is on and keeps the last position the source reports; a camera move
 * is reported to OnCameraChangeListener; a marker's info window (from the InfoWindowAdapter) is
 * added to the MapView, and a click on it goes to OnInfoWindowClickListener.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
	private CameraPosition cameraPosition;
	private int mapType = MAP_TYPE_NORMAL;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActivated;
	private MyLocationStyle myLocationStyle;
	private Location myLocation;

	private OnMapLoadedListener onMapLoadedListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private boolean loaded;

	private Marker infoWindowMarker;
	private View infoWindowView;

	/** Receives the positions of the activated LocationSource. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	/** Shows and hides the info windows of this map's markers. */
	private final Marker.InfoWindowHost infoWindowHost = new Marker.InfoWindowHost() {
		@Override
		public void showInfoWindow(Marker marker) {
			AMap.this.showInfoWindow(marker);
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (infoWindowMarker == marker) {
				removeInfoWindow();
			}
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		this.mapType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(infoWindowHost, options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		// Returns every marker added, not only those inside the current view as the real AMap
		// does.
		return new ArrayList<Marker>(markers);
	}

	public void addPolygon(PolygonOptions options) {
		polygons.add(options);
	}

	/** Removes every marker (and its info window) and polygon; the my-location layer stays. */
	public void clear() {
		removeInfoWindow();
		markers.clear();
		polygons.clear();
	}

	public void moveCamera(CameraUpdate update) {
		changeCamera(update);
	}

	/** The stand-in has no animation: the camera is moved at once. */
	public void animateCamera(CameraUpdate update) {
		changeCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setLocationSource(LocationSource source) {
		deactivateLocation();
		this.locationSource = source;
		if (myLocationEnabled) {
			activateLocation();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		if (enabled) {
			activateLocation();
		} else {
			deactivateLocation();
		}
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		this.myLocationStyle = style;
	}

	/** The last position the LocationSource reported, or null before the first. */
	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.onMapLoadedListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.onInfoWindowClickListener = listener;
	}

	void onResume() {
		if (!loaded) {
			loaded = true;
			if (onMapLoadedListener != null) {
				onMapLoadedListener.onMapLoaded();
			}
		}
	}

	void onDestroy() {
		deactivateLocation();
	}

	private void changeCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
			onCameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	private void activateLocation() {
		if (locationSource != null && !locationActivated) {
			locationActivated = true;
			locationSource.activate(myLocationListener);
		}
	}

	private void deactivateLocation() {
		if (locationSource != null && locationActivated) {
			locationActivated = false;
			locationSource.deactivate();
		}
	}

	/**
	 * One info window at a time: the adapter's window, or else its contents, is added to the
	 * middle of the MapView; an adapter giving neither shows none.
	 */
	private void showInfoWindow(final Marker marker) {
		removeInfoWindow();
		if (infoWindowAdapter == null) {
			return;
		}
		View view = infoWindowAdapter.getInfoWindow(marker);
		if (view == null) {
			view = infoWindowAdapter.getInfoContents(marker);
		}
		if (view == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		infoWindowMarker = marker;
		infoWindowView = view;
	}

	private void removeInfoWindow() {
		if (infoWindowView != null) {
			mapView.removeView(infoWindowView);
			infoWindowView = null;
			infoWindowMarker = null;
		}
	}
}

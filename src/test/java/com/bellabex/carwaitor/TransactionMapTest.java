/*
 * Opens TransactionMapActivity with a type extra and inspects the map it builds: the staff's
 * orders as markers with appointment snippets, the camera on the first order, the device location
 * and the service region polygon. Polygons and the map view are read by reflection, since the map
 * object offers no accessor for them. For open orders the test first creates NotificationService
 * and takes a single fix, because that list is built round the last fix.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolygonOptions;
import com.bellabex.carwaitor.main.NewActivityUndistributedDetail;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.model.AccountState;

import org.elderen.client.NotificationService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

/** The order map (TransactionMapActivity) of the staff's orders (type 1) and of open orders (type 2). */
public class TransactionMapTest extends AppTestBase {

	@Test
	public void mapsOrdersRegionAndMyLocationAndOpensDetailFromInfoWindow() throws Exception {
		loginSeeded().setState(AccountState.WORKING);
		setDeviceLocation(24.48, 118.11);

		// the staff's orders
		AMap map = open(TransactionMapActivity.DISTRIBUTED_TRANSACTION);
		// Markers and the region polygon load asynchronously, so one wait covers both.
		waitFor(() -> map.getMapScreenMarkers().size() == 3 && polygons(map).size() == 1);
		List<Marker> markers = map.getMapScreenMarkers();
		assertAt(24.48, 118.10, markers.get(0).getPosition());
		// The snippet is the backend's two-digit-year appointment time reformatted to yyyy-MM-dd
		// HH:mm.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("yy-MM-dd HH:mm:ss")
				.parse(backend.getOrder(2001).getString("appointmentTime"))), markers.get(0).getSnippet());
		// centred on the first order; my location from the device
		assertAt(24.48, 118.10, map.getCameraPosition().target);
		// The camera zoom is exactly 13.
		assertEquals(13f, map.getCameraPosition().zoom, 0f);
		assertEquals(24.48, map.getMyLocation().getLatitude(), 1e-9);
		assertEquals(118.11, map.getMyLocation().getLongitude(), 1e-9);
		// the service region, its [lng,lat] corners as latitude/longitude
		List<LatLng> region = field(polygons(map).get(0), "points");
		assertEquals(5, region.size());
		assertAt(24.43, 118.06, region.get(0));
		assertAt(24.57, 118.13, region.get(3));

		// a marker's info window opens the order's detail
		markers.get(2).showInfoWindow();
		// The info window's views live inside the map view, which is read by reflection so its
		// text fields can be searched there.
		MapView mapView = field(map, "mapView");
		assertEquals("蔡先生 13900002003", text(mapView, R.id.tmi_username_tv));
		mapView.findViewById(R.id.tmi_detail_btn).performClick();
		Intent detail = nextStarted();
		assertEquals(NewActivityUndistributedDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the order id under the extra tId.
		assertEquals(2003L, detail.getLongExtra("tId", -1));

		// open orders round the last fix, nearest first
		Robolectric.buildService(NotificationService.class).create();
		LocationTask.getInstance().startSingleLocate();
		waitFor(() -> LocationTask.getInstance().getLastLocation() != null);
		AMap open = open(TransactionMapActivity.NO_DISTRIBUTED_TRANSACTION);
		waitFor(() -> open.getMapScreenMarkers().size() == 4);
		// The first open marker is the nearest order, and the camera is centred on it.
		assertAt(24.485, 118.115, open.getMapScreenMarkers().get(0).getPosition());
		assertAt(24.485, 118.115, open.getCameraPosition().target);
	}

	private static void assertAt(double lat, double lng, LatLng at) {
		assertEquals(lat, at.latitude, 1e-9);
		assertEquals(lng, at.longitude, 1e-9);
	}

	private static AMap open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionMapActivity.class);
		intent.putExtra(TransactionMapActivity.TRANSACTION_TYPE, type);
		Activity activity = Robolectric.buildActivity(TransactionMapActivity.class, intent).setup().get();
		return ((MapView) activity.findViewById(R.id.map)).getMap();
	}

	/** The polygons the map holds (the stand-in keeps them without an accessor). */
	private static List<PolygonOptions> polygons(AMap map) throws Exception {
		return field(map, "polygons");
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses, so the
		// field must be declared there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}

/*
 * Exercises the car-butler order form. addArea opens the damaged-area chooser and clicks an item
 * index. takePhoto taps an area grid's trailing add tile, picks take-a-photo in the popup, writes
 * a small JPEG where the camera intent's EXTRA_OUTPUT points, and delivers RESULT_OK back to the
 * activity. submit taps the title bar and returns the latest toast so that validation messages can
 * be compared. The tests cover the order of required-field checks, refusal of a duplicate area,
 * the upload of each area's photo before the order is stored, an order with no areas sent through
 * AddCarButlerOrderHttpAction directly, and an area removed after a refused submit.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.bellabex.carwaitor.http.action.AddCarButlerOrderHttpAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/** CreateCarButlerOrderActivity: model, description, photos per damaged area, submit. */
public class CarButlerOrderTest extends AppTestBase {

	/** Picks the area from the 请选择损伤部位 dialog. */
	private static void addArea(CreateCarButlerOrderActivity activity, int item) {
		activity.findViewById(R.id.append_new_area_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Taps the area's add tile, takes a photo with the camera and returns. */
	private static void takePhoto(CreateCarButlerOrderActivity activity, int area) throws Exception {
		ViewGroup areas = (ViewGroup) activity.findViewById(R.id.append_parent_view);
		GridView grid = (GridView) areas.getChildAt(area).findViewById(R.id.photo_gv);
		// The add tile is always the grid's last item, so its position and id are getCount()-1;
		// for an area with no photos that is 0.
		grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ap_popwin_take_a_photo).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Nothing in the test environment writes the capture, so the test creates the file at the
		// path the activity asked for.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Parent directories are created first, because FileOutputStream fails if the folder is
		// missing.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40x30 bitmap saved as JPEG at quality 90 is enough for the activity to load and
			// upload it.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Returns the same intent with RESULT_OK, as a camera would, so the activity picks up the
		// file it named.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// One photo plus the add tile gives two grid items.
		assertEquals(2, grid.getCount());
	}

	private static String submit(CreateCarButlerOrderActivity activity) {
		activity.findViewById(R.id.common_titlebar_rightbtn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void areaPhotosAreUploadedAndTheOrderStored() throws Exception {
		loginSeeded();
		final CreateCarButlerOrderActivity activity = Robolectric.buildActivity(CreateCarButlerOrderActivity.class).setup().get();
		EditText model = (EditText) activity.findViewById(R.id.car_model_edt);
		EditText info = (EditText) activity.findViewById(R.id.photo_info_edt);

		// each field is required, and at least one photo
		assertEquals("请添加车型信息", submit(activity));
		model.setText("大众朗逸");
		assertEquals("请添加图片描述", submit(activity));
		info.setText("左侧车门凹陷，右后视镜刮伤");
		assertEquals("请添加图片消息", submit(activity));

		addArea(activity, 0);
		addArea(activity, 1);
		// Choosing item 0 a second time is refused with a toast, so only two areas remain.
		addArea(activity, 0);
		assertEquals("该损伤部位已添加", ShadowToast.getTextOfLatestToast());
		// Each area gets one photo; index 0 and 1 are the children in the order the areas were
		// added.
		takePhoto(activity, 0);
		takePhoto(activity, 1);

		submit(activity);
		// Submission uploads the photos and then stores the order asynchronously, so the test
		// waits until the activity finishes.
		waitFor(activity::isFinishing);
		assertEquals("创建订单成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = backend.getLastCarButlerOrder();
		assertEquals(STAFF, order.getString("username"));
		assertEquals("大众朗逸", order.getString("car_model"));
		assertEquals("左侧车门凹陷，右后视镜刮伤", order.getString("photo_detail"));
		JSONArray areas = order.getJSONArray("photoArray");
		assertEquals(2, areas.length());
		// Dialog items 0 and 1 are the two side areas whose names are looked for in the sent
		// array.
		assertTrue(areas.toString(), areas.toString().contains("\"左侧面\"") && areas.toString().contains("\"右侧面\""));
		for (int i = 0; i < areas.length(); i++) {
			JSONArray photos = areas.getJSONObject(i).getJSONArray("photos");
			assertEquals(1, photos.length());
			// Each photo name in the stored order must match a file the backend actually received.
			assertNotNull(backend.getFile(photos.getString(0)));
		}
	}

	@Test
	public void anOrderWithoutAreasIsPostedAtOnce() throws Exception {
		// An empty map means there is nothing to upload, so the order is posted at once; doAction
		// still runs asynchronously, hence the wait below.
		new AddCarButlerOrderHttpAction(loginSeeded(), "大众朗逸", "前保险杠刮伤",
				new HashMap<String, List<String>>()).doAction();
		waitFor(() -> backend.getLastCarButlerOrder() != null);
		assertEquals("大众朗逸", backend.getLastCarButlerOrder().getString("car_model"));
		assertEquals(0, backend.getLastCarButlerOrder().getJSONArray("photoArray").length());
	}

	@Test
	public void anAreaDeletedAfterARefusedSubmitIsNotSent() throws Exception {
		loginSeeded();
		CreateCarButlerOrderActivity activity = Robolectric.buildActivity(CreateCarButlerOrderActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.car_model_edt)).setText("丰田卡罗拉");
		((EditText) activity.findViewById(R.id.photo_info_edt)).setText("前保险杠裂开");
		addArea(activity, 0);
		// This submit is refused because the only area has no photo yet.
		assertEquals("请添加图片消息", submit(activity));
		ViewGroup areas = (ViewGroup) activity.findViewById(R.id.append_parent_view);
		// Removing the empty area leaves the container empty, so the area added next from item 3
		// becomes child 0.
		areas.getChildAt(0).findViewById(R.id.remove_area_iv).performClick();
		addArea(activity, 3);
		takePhoto(activity, 0);

		submit(activity);
		waitFor(activity::isFinishing);
		JSONArray sent = backend.getLastCarButlerOrder().getJSONArray("photoArray");
		assertEquals(sent.toString(), 1, sent.length());
		// Only the area added after the removal is sent; the removed one must not linger in the
		// activity's state.
		assertEquals("前方", sent.getJSONObject(0).getString("area"));
	}
}

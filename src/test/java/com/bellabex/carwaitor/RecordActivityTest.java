/*
 * Exercises RecordActivity, which records photos before (record_type 0) or after (1) a wash for
 * one order and submits them with a remark. The helpers build the launch intent, add a photo
 * through the pick-from-gallery path using the media store provider, and fill in the remark before
 * pressing the title-bar send button. The record is held as one pending task in RecordTaskModel
 * until the send completes, so the tests read the task count as well as the backend order to
 * confirm the upload, the state change and the closing of the screen.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.bellabex.carwaitor.model.RecordTaskModel;
import com.bellabex.server.data.TransactionState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Photos recorded before and after the wash, sent with the order's state change. */
public class RecordActivityTest extends AppTestBase {

	/** Starts RecordActivity with the extras NewReceivedOrderFragment.receverOnclick passes. */
	static RecordActivity startRecord(long tid, int type, TransactionState state) {
		return Robolectric.buildActivity(RecordActivity.class, recordIntent(tid, type, state)).setup().get();
	}

	static Intent recordIntent(long tid, int type, TransactionState state) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("record_type", type);
		// The state travels as its ordinal, so the receiving side must read it back as an int
		// index into TransactionState.
		intent.putExtra("transaction_state", state.ordinal());
		return intent;
	}

	/**
	 * Taps the "add" cell, picks "choose photo" and hands back an image of the device's media
	 * store (Robolectric's fake provider), whose file is written here.
	 */
	static void addPhoto(RecordActivity activity, String name) throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.record_pic_gv);
		// The add cell is always the grid's last item, so its position is count - 1; with no
		// photos that is 0, as the camera test uses.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, last, last);
		// The chooser is taken from the latest shown dialog, so no other dialog may open between
		// the tap and this lookup.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
		// The pick request is consumed here, and the same intent goes to receiveResult so the
		// result matches its request.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row yields a content URI, and the DATA column then gives the file path
		// behind it, which must hold a real image.
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File image;
		try (Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null)) {
			c.moveToFirst();
			image = new File(c.getString(0));
		}
		// The parent directory may not exist yet, so it is created before the file is written.
		image.getParentFile().mkdirs();
		// A 64 by 48 image filled with one colour is enough for a real PNG the app can decode.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The returned intent carries only the content URI, as a gallery pick does.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static void send(RecordActivity activity, String remark) {
		((EditText) activity.findViewById(R.id.remark_edt)).setText(remark);
		activity.findViewById(R.id.common_titlebar_rightbtn).performClick();
	}

	@Test
	public void beforeWashUploadsPhotosStartsServiceAndSendsNotice() throws Exception {
		loginSeeded();
		RecordActivity activity = startRecord(2001, 0, TransactionState.DISTRIBUTED);
		assertEquals("记录洗车前", text(activity.getWindow().getDecorView(), R.id.common_titlebar_titletv));
		assertEquals("发送", ((Button) activity.findViewById(R.id.common_titlebar_rightbtn)).getText().toString());

		addPhoto(activity, "car_front.png");
		addPhoto(activity, "car_back.png");
		// Two photos plus the add cell give an adapter count of 3, while the pending task count is
		// 1, so both photos belong to one stored task.
		assertEquals(3, ((GridView) activity.findViewById(R.id.record_pic_gv)).getAdapter().getCount());
		assertEquals(1, new RecordTaskModel().getTaskCount());

		send(activity, "左后门有划痕");
		// All three conditions are awaited together because the photo upload, the start notice and
		// the removal of the local task complete separately.
		waitFor(() -> backend.getOrder(2001).getJSONArray("photosBefore").length() == 2
				&& backend.getOrder(2001).optString("startNoticeTime").length() > 0
				&& new RecordTaskModel().getTaskCount() == 0);
		JSONObject order = backend.getOrder(2001);
		// 40 is the code RegionRulesTest parses as SERVICING, so the before-wash send moves a
		// DISTRIBUTED order into service.
		assertEquals(40, order.getInt("state"));
		assertEquals("左后门有划痕", order.getString("serviceRemark"));
		// The start notice id is the order id prefixed with T.
		assertEquals("T2001", order.getString("startNoticeId"));
		JSONArray photos = order.getJSONArray("photosBefore");
		assertNotNull(backend.getFile(photos.getString(0)));
		assertEquals(0, order.getJSONArray("photosAfter").length());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void afterWashCompletesOrderWithPhotos() throws Exception {
		loginSeeded();
		// After-wash uses type 1 on an order already SERVICING; the seeded order keeps its two
		// before photos, checked below.
		RecordActivity activity = startRecord(2003, 1, TransactionState.SERVICING);
		assertEquals("记录洗车后", text(activity.getWindow().getDecorView(), R.id.common_titlebar_titletv));
		addPhoto(activity, "car_clean.png");

		send(activity, "已打蜡");
		waitFor(() -> backend.getOrder(2003).getJSONArray("photosAfter").length() == 1
				&& new RecordTaskModel().getTaskCount() == 0);
		JSONObject order = backend.getOrder(2003);
		// 50 is the state after the after-wash send completes the order.
		assertEquals(50, order.getInt("state"));
		assertEquals("已打蜡", order.getString("completeRemark"));
		assertEquals(2, order.getJSONArray("photosBefore").length());
		// The screen returns RESULT_OK with shouldFinish set before it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("shouldFinish", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCameraPhotoReachesTheScreenRecreatedMeanwhile() throws Exception {
		loginSeeded();
		ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class,
				recordIntent(2001, 0, TransactionState.DISTRIBUTED)).setup();
		((GridView) controller.get().findViewById(R.id.record_pic_gv)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is asked to write to the file URI in EXTRA_OUTPUT, so the test writes a JPEG
		// there itself before returning the result.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// e.g. turned while the camera app is in front
		controller.recreate();
		// The result reaches the recreated activity with null data, so the photo path has to
		// survive recreation for the grid to show it.
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, ((GridView) controller.get().findViewById(R.id.record_pic_gv)).getAdapter().getCount());
		// The submit button becomes enabled once a photo is present.
		assertTrue(controller.get().findViewById(R.id.record_submit_btn).isEnabled());
	}
}

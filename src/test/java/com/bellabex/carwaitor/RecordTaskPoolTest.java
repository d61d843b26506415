/*
 * Covers the local queue of record tasks: leaving RecordActivity by the back button keeps the
 * record and its photo in the database, and HistoryTransactionActivity's one-key submit sends it
 * and deletes the local copy. The second test drives RecordTask.upload directly, reading each row
 * through a fresh DAO session to watch the stored try count rise until TASK_MAX_TRY_TIME, when the
 * task and its photo are removed; a successful upload removes both at once.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;

import com.bellabex.carwaitor.entity.RecordTaskEntityDao;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.RecordTaskModel;
import com.bellabex.carwaitor.record.RecordTask;
import com.bellabex.server.data.TransactionState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A record left unsent stays in the database and goes out with the one-key submit; RecordTask's retries. */
public class RecordTaskPoolTest extends AppTestBase {

	@Test
	public void unsentRecordIsKeptAndSentByOneKeySubmit() throws Exception {
		loginSeeded();
		RecordActivity record = RecordActivityTest.startRecord(2001, 0, TransactionState.DISTRIBUTED);
		RecordActivityTest.addPhoto(record, "car_left.png");
		// Leaving by back does not send, so the record stays queued.
		record.findViewById(R.id.common_titlebar_leftbtn).performClick();
		assertTrue(record.isFinishing());

		RecordTaskModel model = new RecordTaskModel();
		assertEquals(1, model.getTaskCount());
		// The stored photo file is kept so the test can check that the successful send deletes it.
		File photo = model.getTaskList().get(0).getPicFiles().get(0);
		assertTrue(photo.exists());
		assertEquals(0, backend.getOrder(2001).getJSONArray("photosBefore").length());

		// started from the settings tab without extras
		HistoryTransactionActivity history = Robolectric.buildActivity(HistoryTransactionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HistoryTransactionActivity.class)).setup().get();
		Button submit = (Button) history.findViewById(R.id.myorder_one_key_submit_btn);
		// The button label shows the number of pending tasks in parentheses.
		assertEquals("一键提交(1)", submit.getText().toString());
		submit.performClick();
		waitFor(() -> backend.getOrder(2001).getJSONArray("photosBefore").length() == 1
				&& new RecordTaskModel().getTaskCount() == 0);
		assertFalse(photo.exists());
		// The order stays at 30, parsed elsewhere as DISTRIBUTED: the one-key submit attaches the
		// photos without the state change that RecordActivity's send makes.
		assertEquals(30, backend.getOrder(2001).getInt("state"));
	}

	@Test
	public void failingTaskIsRetriedUpToItsLimitThenDeletedAndASentOneIsRemoved() throws Exception {
		Account account = loginSeeded();
		// 2101 is held by another staff: the photos upload but attaching them is refused
		RecordTask failing = new RecordTask(2101, 0, account.getDaoSession());
		File failingPhoto = image("failing.png");
		failing.addRecordPic(failingPhoto.getAbsolutePath());
		long id = failing.getId();
		// The loop runs TASK_MAX_TRY_TIME - 1 failing uploads, each raising the stored try_time by
		// one; with a limit of 3 the counts read would be 1 then 2.
		for (int i = 1; i < RecordTask.TASK_MAX_TRY_TIME; i++) {
			failing.upload(account);
			assertEquals(i, storedDao(account).load(id).getTry_time().longValue());
		}
		// The last failing call reaches the limit, so the row and its photo are deleted and the
		// order still has no photos.
		failing.upload(account);
		assertNull(storedDao(account).load(id));
		assertFalse(failingPhoto.exists());
		assertEquals(0, backend.getOrder(2101).getJSONArray("photosBefore").length());

		RecordTask sent = new RecordTask(2003, 1, account.getDaoSession());
		File sentPhoto = image("sent.png");
		sent.addRecordPic(sentPhoto.getAbsolutePath());
		// A successful upload removes the row and the file after one call, with no retries
		// involved.
		sent.upload(account);
		assertNull(storedDao(account).load(sent.getId()));
		assertFalse(sentPhoto.exists());
		assertEquals(1, backend.getOrder(2003).getJSONArray("photosAfter").length());
	}

	/** A DAO of a new session, so rows are read from the database, not the session's cache. */
	private static RecordTaskEntityDao storedDao(Account account) {
		return account.getDaoMaster().newSession().getRecordTaskEntityDao();
	}

	private static File image(String name) throws Exception {
		// A 32 by 32 PNG in the app's cache directory gives the task a real image file to upload.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}

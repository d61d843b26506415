/*
 * Shows one before- or after-service photo record for a transaction, lets the user add pictures
 * from the camera or the album, and sends the record to the server. onCreate restores the camera
 * target, then runs initViews, initListener and initContent in that order, because initContent
 * needs the views and builds the adapter that the grid listener and setSubmitBtn read. Each picked
 * or captured image is passed with the 960 by 960 sizes to CompressAndSaveImg, and only the
 * compressed path is added to the adapter. The send button posts either a SERVICING state change
 * or a completion request, and doOnSuccess stores the RecordTask in RecordTaskPool and closes the
 * screen.
 */
package com.bellabex.carwaitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.entity.RecordTaskEntity;
import com.bellabex.carwaitor.entity.RecordTaskEntityDao;
import com.bellabex.carwaitor.http.action.CompleteTransactionHttpAction;
import com.bellabex.carwaitor.http.action.SendServiceNoticeAction;
import com.bellabex.carwaitor.http.action.UpdateTransactionStateHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.carwaitor.record.RecordPicAdapter;
import com.bellabex.carwaitor.record.RecordTask;
import com.bellabex.carwaitor.record.RecordTaskPool;
import com.bellabex.carwaitor.util.CarWaitorUtil;
import com.bellabex.carwaitor.util.DensityUtil;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.server.data.TransactionState;
import com.bellabex.util.FileUtil;
import com.bellabex.util.OpenFiles;
import com.bellabex.util.TianUtil;
import com.bellabex.util.ViewUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * 报批记录之前和报批记录之后, 界面一样, 处理只是提交数据不一样
 * 
 */
public class RecordActivity extends BaseActivity implements
		AbsHttpAction.IHttpActionUICallBack, View.OnClickListener {

	/**
	 * Read as an int: 0 selects the before-wash record and title, any other non-negative value the
	 * after-wash one, and a negative or missing value makes initContent finish the activity.
	 */
	public static final String INTENT_EXTRA_TYPE = "record_type";

	/**
	 * Transaction id extra; it must be greater than zero, or initContent finishes the activity.
	 */
	public static final String INTENT_EXTRA_TID = "tid";

	/**
	 * Holds a TransactionState ordinal; at or above COMPLETE the remark field is hidden and the
	 * send button only stores the task and closes.
	 */
	public static final String INTENT_EXTRA_STATE = "transaction_state";

	private View mainView;

	private Account account;

	private RecordTask mRecordTask;

	private Transaction transaction;

	/**
	 * Copied from the state extra in initViews, 0 when absent, and compared with
	 * COMPLETE.ordinal() rather than with getState() values.
	 */
	int transactionState;

	private Button submitBtn;

	private Button leftButton;
	private Button rightButton;

	private TextView titleTv;

	private GridView picGv;

	private RecordPicAdapter adapter;

	private EditText remarkEditText;

	private static final Logger logger = Logger.getLogger(RecordActivity.class);

	/**
	 * Transaction id from the intent, -1 when absent; it also feeds the service notice sent after
	 * the SERVICING update.
	 */
	long tId;

	/**
	 * Camera target set by doTakePhoto and read back in onActivityResult; it survives recreation
	 * through onSaveInstanceState and onCreate.
	 */
	private File photoFile;

	private static final String STATE_PHOTO_FILE = "photo_file";

	/**
	 * 请求码
	 */
	public static final int INTENT_REQUESTCODE_SELECT_PIC = 1;

	/**
	 * Distinct from the album code 1, so that onActivityResult can tell the two results apart.
	 */
	public static final int INTENT_REQUESTCODE_TAKE_PHOTO = 2;

	/**
	 * 压缩图片的尺寸
	 */
	public static final int COMPRESS_IMAGE_WIDTH_PX = 960;
	public static final int COMPRESS_IMAGE_HEIGHT_PX = 960;

	/**
	 * 选择图片方式Dialog
	 */
	private TextView tv_take_photo, tv_choose_photo, tv_cancle;

	/**
	 * A new dialog replaces this on every call of showChoosePicDialog, and onClick dismisses the
	 * latest one.
	 */
	private Dialog showDg;

	private View view;

	private Window window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_act);
		// The camera may outlive this screen, so the file it writes to comes back from the state.
		if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_FILE) != null) {
			photoFile = new File(savedInstanceState.getString(STATE_PHOTO_FILE));
		}

		initViews();
		initListener();
		initContent();
	}

	private void initViews() {
		mainView = findViewById(R.id.main_view);

		submitBtn = (Button) findViewById(R.id.record_submit_btn);

		leftButton = (Button) findViewById(R.id.common_titlebar_leftbtn);
		titleTv = (TextView) findViewById(R.id.common_titlebar_titletv);

		rightButton = (Button) findViewById(R.id.common_titlebar_rightbtn);
		rightButton.setText("发送");

		picGv = (GridView) findViewById(R.id.record_pic_gv);

		remarkEditText = (EditText) findViewById(R.id.remark_edt);

		transactionState = getIntent().getIntExtra(
				RecordActivity.INTENT_EXTRA_STATE, 0);

		if (transactionState >= TransactionState.COMPLETE.ordinal()) {// 已完成，就不能编辑了
			remarkEditText.setVisibility(View.GONE);
		}

	}

	private void initListener() {
		ClickListener listener = new ClickListener();
		leftButton.setOnClickListener(listener);
		submitBtn.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);

		picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a tap on the last position opens the source dialog; with a count of 3 that
				// is position 2, and setSubmitBtn likewise treats a count of 1 as no pictures.
				int count = adapter.getCount();
				if (position == count - 1) {
					/**
					 * 选择图片来源Dialog
					 */
					showChoosePicDialog();
				}
			}
		});
	}

	/**
	 * 选择图片方式Dialog
	 */
	private void showChoosePicDialog() {
		// The dialog is placed at the bottom and made as wide as the screen, and its three items
		// send their clicks to this activity's onClick.
		showDg = new Dialog(this, R.style.CustomProgressDialogStyle);
		// 屏幕宽
		int width = getWindowManager().getDefaultDisplay().getWidth();

		// 屏幕高
		int height = getWindowManager().getDefaultDisplay().getHeight();

		view = LayoutInflater.from(this).inflate(
				R.layout.d_activity_dialog_recordactivity_uppic, null);
		tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
		tv_choose_photo = (TextView) view.findViewById(R.id.tv_choose_photo);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

		tv_take_photo.setOnClickListener(this);
		tv_choose_photo.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);

		showDg.setContentView(view);
		window = showDg.getWindow();
		window.setGravity(Gravity.BOTTOM); // dialog显示在底部
		// 设置宽高
		WindowManager.LayoutParams lp = window.getAttributes();
		// The height is 20 dp plus three rows of 50 dp, so 170 dp in total, each part converted by
		// dip2pix.
		lp.height = DensityUtil.dip2pix(this, 20) + DensityUtil.dip2pix(this, 50)*3;
		lp.width = width;
		window.setAttributes(lp);

		showDg.show();
	}

	/**
	 * Each of the dialog's items dismisses the dialog before acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照
		case R.id.tv_take_photo:
			showDg.dismiss();
			// A null result is taken as not enough storage, and in that case the camera is not
			// started.
			String pathStr = CarWaitorUtil.getPath_Space(RecordActivity.this);
			if (pathStr != null) {
				doTakePhoto();
			} else {
				ViewUtil.showToast(R.string.sdcard_space_not_enough,
						RecordActivity.this);
			}
			break;
		// 相册
		case R.id.tv_choose_photo:
			showDg.dismiss();
			Intent intent = OpenFiles.getChooseImageIntent();
			startActivityForResult(intent, INTENT_REQUESTCODE_SELECT_PIC);
			break;
		// 取消
		case R.id.tv_cancle:
			showDg.dismiss();
			break;
		}
	}

	/**
	 * 拍照
	 */
	public void doTakePhoto() {
		// The name carries a timestamp to the second, so two shots taken within the same second
		// get the same file name.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStr = sdf.format(date);
		String filename = "record_temp_" + timeStr + ".jpg";

		photoFile = new File(CarWaitorUtil.getPhotoCacheDir(this)
				+ File.separator + filename);

		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera write the full image to photoFile, so the result
			// intent is never read for the picture.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, INTENT_REQUESTCODE_TAKE_PHOTO);
		} catch (Exception ex) {
			ex.printStackTrace();
			ViewUtil.showToast(R.string.cannot_take_photo, RecordActivity.this);
		}
	}

	public File getPhotoFile() {
		return photoFile;
	}

	/**
	 * Reuses the stored RecordTaskEntity that matches both tId and type, or creates a new
	 * RecordTask when none matches, then binds the grid to it.
	 */
	private void initContent() {
		account = CarWaitorCache.getInstance().getAccount();
		Intent intent = getIntent();
		int type = intent.getIntExtra(INTENT_EXTRA_TYPE, -1);
		tId = intent.getLongExtra(INTENT_EXTRA_TID, -1);

		transaction = account.getDealingTransactionById(tId);// 传进来的事务进行中的，所以 在deleingTransaction列表中

		if (type >= 0 && tId > 0) {
			QueryBuilder<RecordTaskEntity> qb = account.getDaoSession()
					.getRecordTaskEntityDao().queryBuilder();
			qb.where(RecordTaskEntityDao.Properties.TId.eq(tId));
			qb.where(RecordTaskEntityDao.Properties.Type.eq(type));

			// Returns null when no row matches, which leads to the new-task branch.
			RecordTaskEntity entity = qb.unique();

			if (entity != null) {
				mRecordTask = new RecordTask(entity, account.getDaoSession());
			} else {

				mRecordTask = new RecordTask(tId, type, account.getDaoSession());
			}

			if (type == 0) {// 洗车前
				titleTv.setText(R.string.record_before_wash);
			} else {
				titleTv.setText(R.string.record_after_wash);
			}
		} else {
			finish();
		}

		// setSubmitBtn reads the adapter, so it must run after the adapter is set.
		adapter = new RecordPicAdapter(this, mRecordTask);
		picGv.setAdapter(adapter);

		setSubmitBtn();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dada) {
		super.onActivityResult(requestCode, resultCode, dada);

		if (requestCode == INTENT_REQUESTCODE_SELECT_PIC) {
			if (Activity.RESULT_OK == resultCode && dada != null) {
				try {
					Uri originalUri = dada.getData(); // 获得图片的uri

					// For the album, the content URI is queried for its DATA column to get a file
					// path; if the query returns no cursor, the URI's own path is used.
					String[] proj = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(originalUri,
							proj, null, null, null);

					String img_path = null;
					if (cursor == null) {
						img_path = originalUri.getPath();
					} else {
						int actual_image_column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						img_path = cursor
								.getString(actual_image_column_index);
					}

					if (cursor != null) {
						cursor.close();
					}

					// A path is accepted only if, in lower case, it ends with one of
					// FileUtil.PIC_SUFFIX; for example, PHOTO.JPG passes when .jpg is listed.
					Boolean isPic = false;
					for (String endStr : FileUtil.PIC_SUFFIX) {
						if (img_path.toLowerCase().endsWith(endStr)) {
							isPic = true;
							break;
						}
					}

					if (!isPic) {
						ViewUtil.showToast(R.string.please_select_picture, this);
						return;
					}

					// The chosen file is left in place, and a null result adds nothing to the
					// adapter.
					String path = com.bellabex.carwaitor.util.FileUtil.CompressAndSaveImg(new File(
							img_path), COMPRESS_IMAGE_WIDTH_PX,
							COMPRESS_IMAGE_HEIGHT_PX);

					if (path != null) {
						adapter.addPicRecord(path);
						adapter.notifyDataSetChanged();
						setSubmitBtn();
					}
				} catch (Exception e) {
					logger.error(TianUtil.dumpThrowable(e));
					ViewUtil.showToast(R.string.select_picture_error, this);
					return;
				}
			}
		}

		// 拍照
		if (requestCode == INTENT_REQUESTCODE_TAKE_PHOTO
				&& resultCode == Activity.RESULT_OK) {
			Log.e("拍照返回", "拍照返回");
			try {
				// 压缩图片后删除原图
				File srcPhotoFile = getPhotoFile();
				String path = com.bellabex.carwaitor.util.FileUtil.CompressAndSaveImg(srcPhotoFile,
						COMPRESS_IMAGE_WIDTH_PX, COMPRESS_IMAGE_HEIGHT_PX);
				// The full-size camera file is deleted once the compressed copy exists. Only the
				// compressed path is added to the adapter; a null path adds nothing, as for the album.
				if (path != null) {
					FileUtils.forceDelete(srcPhotoFile);

					adapter.addPicRecord(path);
					adapter.notifyDataSetChanged();
					setSubmitBtn();
				}
			} catch (IOException e) {
				e.printStackTrace();
				ViewUtil.showToast(R.string.select_picture_error, this);
			}
		}
	}

	/**
	 * The button is enabled only when the adapter has more than one cell, so a count of 1, the add
	 * cell alone, keeps it disabled.
	 */
	private void setSubmitBtn() {
		if (adapter.getCount() > 1) {
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setEnabled(false);
		}
	}

	/**
	 * Stores the type and tid as longs under the extra key names, plus the camera target path when
	 * one exists.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(INTENT_EXTRA_TYPE, mRecordTask.getType());
		outState.putLong(INTENT_EXTRA_TID, mRecordTask.getTId());
		if (photoFile != null) {
			outState.putString(STATE_PHOTO_FILE, photoFile.getPath());
		}
	}

	/**
	 * After the SERVICING update succeeds, the task is pooled and the screen finishes; the
	 * transaction then takes the action's state, and if that state is SERVICING a service notice
	 * is posted with this activity as callback.
	 */
	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {

		hideDialog();

		if (action instanceof UpdateTransactionStateHttpAction) {// 开始洗车
			if (mRecordTask != null) {
				RecordTaskPool.getInstance().put(mRecordTask);
				hideDialog();
				finish();
			}

			if (transaction != null) {// 开始洗车，状态改为 SERVICING
				UpdateTransactionStateHttpAction utsAction = (UpdateTransactionStateHttpAction) action;
				transaction.setState(TransactionState.createTransactionState(utsAction
						.getState()));
				Log.e("ssss", "sssss" + transaction.getState().getDesc());
				if (transaction.getState().getState() == TransactionState.SERVICING.getState()){
					try {
						Log.e("tttt", "transaction.getOrderId()=" + transaction.getOrderId() + ",account.getUsername()=" + account.getUsername() + ",tId=" + tId);
						// 发送服务通知
						SendServiceNoticeAction sendServiceNoticeActiom = new SendServiceNoticeAction(transaction.getOrderId(), account.getUsername(), tId);
						sendServiceNoticeActiom.setCallback(this);
						HttpManager.getInstance().requestPost(sendServiceNoticeActiom);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (action instanceof CompleteTransactionHttpAction) {
			if (transaction != null) {
				transaction.setState(TransactionState.COMPLETE);
			}
			if (mRecordTask != null) {
				RecordTaskPool.getInstance().put(mRecordTask);
				Intent intent = new Intent();
				intent.putExtra("shouldFinish", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

	}

	/**
	 * Only hides the progress dialog; the screen stays open, so the user can send again.
	 */
	@Override
	public void doOnFailure(Object obj, Throwable e) {
		hideDialog();

	}

	/**
	 * Left closes the screen. For a finished transaction, send stores the task and closes without
	 * any request; otherwise it posts a request chosen by task type and shows the progress dialog
	 * until doOnSuccess or doOnFailure hides it.
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			if (view == leftButton) {
				finish();
			} else if (view == rightButton) {

				if (transactionState >= TransactionState.COMPLETE.ordinal()) {
					RecordTaskPool.getInstance().put(mRecordTask);

					finish();
				} else {// 没完成服务，才提交
					String remark = remarkEditText.getEditableText().toString();
					if (mRecordTask.getType() == 0L) {// 上传洗车前照片之后，就修改状态为SERVICING
						UpdateTransactionStateHttpAction action = new UpdateTransactionStateHttpAction(
								account, mRecordTask.getTId(),
								TransactionState.SERVICING.getState(), remark);
						action.setCallback(RecordActivity.this);
						HttpManager.getInstance().requestPost(action);
					} else {// 洗车后提交完成单
						CompleteTransactionHttpAction action = new CompleteTransactionHttpAction(
								account, mRecordTask.getTId(), remark);
						action.setCallback(RecordActivity.this);
						HttpManager.getInstance().requestPost(action);
					}
					showDialog();
				}
			}
		}
	}
}

/*
 * Builds a car butler repair order from a car model, a photo description and photos grouped by
 * body area. Each area chosen from a dialog gets an inflated block with a GridView and its own
 * photo adapter, registered under the area name in mAreaGridViewMap and mAreaAdapterMap. Tapping
 * an area's last grid cell opens the picture popup and records that area in mChoosingArea, so
 * onActivityResult can compress the picked or captured image and add it to the right adapter.
 * Submitting runs checkOrderInfo, which validates the text and copies every adapter's paths into
 * mAreaUploadImgMap, and then addOrder posts them; success closes the screen.
 */
package com.bellabex.carwaitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.carbutler.CreateCarButlerOrderPhotoAdapter;
import com.bellabex.carwaitor.http.action.AddCarButlerOrderHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.record.AddPicPopwin;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.util.FileUtil;
import com.bellabex.util.TianUtil;
import com.bellabex.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 *  车管家，创建维修订单，车况进行拍照记录
 */
public class CreateCarButlerOrderActivity extends BaseActivity implements View.OnClickListener,
		AbsHttpAction.IHttpActionUICallBack {
	/**
	 * Width and height limits handed to CompressAndSaveImg for both gallery and camera images.
	 */
	public static final int COMPRESS_IMAGE_WIDTH_PX = 960;
	public static final int COMPRESS_IMAGE_HEIGHT_PX = 960;
	private static final Logger logger = Logger.getLogger(CreateCarButlerOrderActivity.class);
	/**
	 * Area names offered by the dialog; the chosen name becomes the key in the area maps.
	 */
	private static final String[] CAR_BODY_AREA = new String[] {"左侧面", "右侧面", "车顶", "前方", "后方",};

	private String mCarModel;
	private String mPhotoInfo;
	private Account mAccount;

	// 头部标题栏
	private Button mLeftButton;
	private Button mRightButton;
	private TextView mTitleTv;
	private View mRootView;

	// 车型和图片描述
	private EditText mCarModelEt;
	private EditText mPhotoInfoEt;
	// 车辆车身各部位区域拍照相关
	private LinearLayout mAppendParentView;
	private Button mAppendNewAreaBtn;// 添加新的部位按钮
	//存放所有部位对应的GridView
	private Map<String, GridView> mAreaGridViewMap;
	//存放所有部位对应的Adapter
	private Map<String, CreateCarButlerOrderPhotoAdapter> mAreaAdapterMap;
	//存放所有部位要上传的图片
	private Map<String, List<String>> mAreaUploadImgMap;
	private LayoutInflater mLayoutInflater;
	private AddPicPopwin mAddPicPopwin;
	/**
	 * Area whose grid opened the picture popup; onActivityResult looks up its adapter by this key.
	 * It starts empty, so a result arriving before any grid's last cell was tapped finds no
	 * adapter and is dropped.
	 */
	private String mChoosingArea = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_car_butler_order);
		initView();
		initListener();
		initContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 添加一个新的拍照区域，并在对应的列表中注册
	 *
	 * @param area 部位名称
	 */
	private void addNewChooseImageArea(final String area) {
		// Inflated without attaching so the block can be inserted at a chosen index further down.
		final LinearLayout appendView = (LinearLayout) mLayoutInflater.inflate(R.layout.car_butler_choose_img_area,
				mAppendParentView, false);
		GridView gridView = (GridView) appendView.findViewById(R.id.photo_gv);
		TextView areaTv = (TextView) appendView.findViewById(R.id.area_tv);
		areaTv.setText(area);
		ImageView deleteImgView = (ImageView) appendView.findViewById(R.id.remove_area_iv);
		deleteImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the area unregisters it from both maps, so the dialog can offer it
				// again and checkOrderInfo no longer collects its photos.
				mAppendParentView.removeView(appendView);
				mAreaGridViewMap.remove(area);
				CreateCarButlerOrderPhotoAdapter adapter = mAreaAdapterMap.remove(area);
				if(adapter != null){
					//临时文件进行删除
					adapter.removeCacheFiles();
				}
			}
		});
		final CreateCarButlerOrderPhotoAdapter adapter = new CreateCarButlerOrderPhotoAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the last cell opens the popup; taps on other cells do nothing here.
				if (position == (adapter.getCount() - 1)) {
					if (mAddPicPopwin == null) {
						mAddPicPopwin = new AddPicPopwin(CreateCarButlerOrderActivity.this);
					}
					mChoosingArea = area;
					mAddPicPopwin.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		// Keys stay unique because showChooseNewAreaDialog refuses names already present in
		// mAreaGridViewMap.
		mAreaGridViewMap.put(area, gridView);
		mAreaAdapterMap.put(area, adapter);
		//添加新的拍照区域，总是添加到最后一个子视图之前
		mAppendParentView.addView(appendView, mAppendParentView.getChildCount() - 1);
	}

	/**
	 * 显示选择添加的部位--区域对话框
	 */
	private void showChooseNewAreaDialog() {
		final String[] data = CAR_BODY_AREA;
		Dialog alertDialog = new AlertDialog.Builder(this).
				setTitle("请选择损伤部位").
				setItems(data, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newArea = data[which];
						// A duplicate name gets a toast instead of a second block for the same
						// area.
						if (mAreaGridViewMap.keySet().contains(newArea)) {
							ViewUtil.showToast("该损伤部位已添加", CreateCarButlerOrderActivity.this);
						} else {
							addNewChooseImageArea(newArea);
						}
					}
				}).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).
				create();
		alertDialog.show();
	}

	private void removeLocalTempFile(){
		// Deletes the cached files of every registered area by delegating to each adapter.
		Set<String> ks = mAreaAdapterMap.keySet();
		for(String k : ks){
			CreateCarButlerOrderPhotoAdapter adapter = mAreaAdapterMap.get(k);
			adapter.removeCacheFiles();
		}
	}

	private void initView() {
		mRootView = findViewById(R.id.root_v);
		// 标题栏
		mLeftButton = (Button) findViewById(R.id.common_titlebar_leftbtn);
		mRightButton = (Button) findViewById(R.id.common_titlebar_rightbtn);
		mTitleTv = (TextView) findViewById(R.id.common_titlebar_titletv);
		// 车型和图片描述
		mCarModelEt = (EditText) findViewById(R.id.car_model_edt);
		mPhotoInfoEt = (EditText) findViewById(R.id.photo_info_edt);
		// 添加新的拍照区域
		mAppendNewAreaBtn = (Button) findViewById(R.id.append_new_area_btn);
		mAppendParentView = (LinearLayout) findViewById(R.id.append_parent_view);
	}

	private void initListener() {
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mTitleTv.setText("创建维修订单");

		mAppendNewAreaBtn.setOnClickListener(this);
	}

	private void initContent() {
		mAccount = CarWaitorCache.getInstance().getAccount();
		mLayoutInflater = LayoutInflater.from(this);
		mAreaGridViewMap = new HashMap<String, GridView>();
		mAreaAdapterMap = new HashMap<String, CreateCarButlerOrderPhotoAdapter>();
		mAreaUploadImgMap = new HashMap<String, List<String>>();
	}

	@Override
	public void onClick(View v) {
		// There is no return here, so the remaining checks still run, but none of them matches the
		// left button.
		if (v == mLeftButton) {
			finish();
		}
		if (v == mAppendNewAreaBtn) {
			showChooseNewAreaDialog();
			return;
		}

		if (v == mRightButton) {
			if(checkOrderInfo()){
				addOrder();
			}
			return;
		}
	}

	/**
	 * 检查创建订单各项参数
	 * @return 当参数都比较完整时返回true，不完整返回false
	 */
	private boolean checkOrderInfo(){
		boolean isValid = true;
		// Both fields are trimmed, so text made only of spaces counts as missing.
		String carModeInfo = mCarModelEt.getEditableText().toString().trim();
		if(carModeInfo.length() <= 0){
			ViewUtil.showToast("请添加车型信息", this);
			return false;
		}
		String photoInfo = mPhotoInfoEt.getEditableText().toString().trim();
		if(photoInfo.length() <= 0){
			ViewUtil.showToast("请添加图片描述", this);
			return false;
		}
		//区域照片至少选取一张才可以创建订单
		Set<String> ks = mAreaAdapterMap.keySet();
		int count = 0;
		// A new map for each check, so an area deleted since an earlier submit is not sent.
		mAreaUploadImgMap = new HashMap<String, List<String>>();
		for(String k : ks){
			List<String> paths = new LinkedList<String>();
			// The paths are copied into a new list, so the list placed in the upload map is a
			// separate object from the adapter's own list.
			paths.addAll(mAreaAdapterMap.get(k).getData());
			mAreaUploadImgMap.put(k, paths);
			count += paths.size();
		}
		if(count == 0){
			ViewUtil.showToast("请添加图片消息", this);
			return false;
		}

		// These fields are set only when every check passes; addOrder reads them, so it must run
		// only after a true result.
		mCarModel = carModeInfo;
		mPhotoInfo = photoInfo;
		return isValid;
	}

	/**
	 * 向服务端post创建维修订单信息
	 */
	private void addOrder() {
		// The progress dialog opened here is closed in both doOnSuccess and doOnFailure.
		showDialog();
		AddCarButlerOrderHttpAction addCarButlerOrderHttpAction = new AddCarButlerOrderHttpAction(mAccount, mCarModel, mPhotoInfo, mAreaUploadImgMap);
		addCarButlerOrderHttpAction.setCallback(this);
		// The action is started by its own doAction call, with this activity as the callback
		// receiving the result.
		addCarButlerOrderHttpAction.doAction();
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		hideDialog();
		ViewUtil.showToast("创建订单成功", this);
		finish();
	}

	@Override
	public void doOnFailure(Object obj, Throwable e) {
		// The form keeps its contents after a failure, so the user can submit again.
		hideDialog();
		ViewUtil.showToast("创建订单失败", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Both result branches need the adapter of the area that opened the popup; without one the
		// result is dropped.
		CreateCarButlerOrderPhotoAdapter adapter = mAreaAdapterMap.get(mChoosingArea);
		if(adapter == null){
			return;
		}
		if (requestCode == AddPicPopwin.INTENT_REQUESTCODE_SELECT_PIC && responseCode == RESULT_OK && data != null) {
			//从相册选择图片
			try{
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				// 查询所选图片在媒体库中的文件路径
				Cursor imagecursor = getContentResolver().query(uri, proj, null, null, null);
				String img_path;
				// When the content resolver returns no cursor, the URI's own path is used as the
				// file path.
				if (imagecursor == null) {
					img_path = uri.getPath();
				} else {
					int actual_image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					imagecursor.moveToFirst();
					img_path = imagecursor.getString(actual_image_column_index);
				}
				if (imagecursor != null) {
					imagecursor.close();
				}
				// The lowercased path must end with one of FileUtil.PIC_SUFFIX; otherwise a toast
				// asks for a picture and nothing is added.
				Boolean isPic = false;
				for (String endStr : FileUtil.PIC_SUFFIX) {
					if (img_path.toLowerCase().endsWith(endStr)) {
						isPic = true;
						break;
					}
				}
				if (isPic) {
					String path = com.bellabex.carwaitor.util.FileUtil.CompressAndSaveImg(new File(img_path),COMPRESS_IMAGE_WIDTH_PX,COMPRESS_IMAGE_HEIGHT_PX);
					// A null result from compression adds nothing and shows no message.
					if(path != null){
						adapter.addPic(path);
						adapter.notifyDataSetChanged();
					}
				} else {
					ViewUtil.showToast(R.string.please_select_picture,this);
					return;
				}
			}catch (Exception e){
				// Any failure during lookup or compression is logged and reported with a toast.
				logger.error(TianUtil.dumpThrowable(e));
				ViewUtil.showToast(R.string.select_picture_error,this);
				return;
			}

		}
		if (requestCode == AddPicPopwin.INTENT_REQUESTCODE_TAKE_PHOTO && responseCode == RESULT_OK) {
			/**
			 * 拍照
			 */
			try {
				File srcPhotoFile = mAddPicPopwin.getPhotoFile();
				String path = com.bellabex.carwaitor.util.FileUtil.CompressAndSaveImg(srcPhotoFile,COMPRESS_IMAGE_WIDTH_PX,COMPRESS_IMAGE_HEIGHT_PX);
				// The original camera file is deleted after compression; only the compressed copy
				// stays in the adapter. A null path (not compressed) adds nothing and keeps the file.
				if(path != null){
					// If forceDelete throws, control jumps to the catch before addPic, so the
					// compressed copy is not shown in the grid.
					FileUtils.forceDelete(srcPhotoFile);
					adapter.addPic(path);
					adapter.notifyDataSetChanged();
				}
			} catch (IOException e) {
				e.printStackTrace();
				ViewUtil.showToast(R.string.select_picture_error,this);
			}
		}
	}
}

/*
 * Shows a full-screen popup with three choices: pick an existing image, take a photo, or cancel.
 * Picking starts the image chooser with request code 1. Taking a photo first checks storage via
 * CarWaitorUtil.getPath_Space, then creates a timestamped file in the photo cache directory and
 * launches the camera to write there with request code 2. The host activity receives both results
 * in onActivityResult and, for a photo, reads the target back through getPhotoFile. Each choice
 * dismisses the popup.
 */
package com.bellabex.carwaitor.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.util.CarWaitorUtil;
import com.bellabex.util.OpenFiles;
import com.bellabex.util.ViewUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddPicPopwin extends PopupWindow
{
	/**
	 * The host activity compares these in onActivityResult to tell a gallery pick from a camera
	 * shot.
	 */
	public static final int INTENT_REQUESTCODE_SELECT_PIC = 1;
	public static final int INTENT_REQUESTCODE_TAKE_PHOTO = 2;
	private View view;
	private Activity activity;

	private ViewGroup takePhoneLayout;
	private ViewGroup selectPicLayout;
	private ViewGroup cancleLayout;
	
	/**
	 * Target of the latest camera launch, replaced on each doTakePhoto call. The host must read it
	 * when the TAKE_PHOTO result arrives, before another shot starts.
	 */
	private File photoFile;
	
	public AddPicPopwin(Activity activity) 
	{
		super(activity);
		this.activity = activity;
		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.record_add_pic_popwin, null);

		setContentView(view);
		
		selectPicLayout = (ViewGroup) view.findViewById(R.id.ap_popwin_select_pic_layout);
		
		takePhoneLayout = (ViewGroup) view.findViewById(R.id.ap_popwin_take_a_photo);
		
		cancleLayout = (ViewGroup) view.findViewById(R.id.ap_popwin_cancle);
		
		ClickListener clickListener = new ClickListener();
		
		selectPicLayout.setOnClickListener(clickListener);
		takePhoneLayout.setOnClickListener( clickListener );
		cancleLayout.setOnClickListener( clickListener );

		init();
	}

	private void init() 
	{
		// A background together with outside-touchable and focusable lets a touch outside, or the
		// back key, dismiss the popup. FILL_PARENT on both sides makes it cover the screen.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		setFocusable(true);
		setAnimationStyle(R.style.bottomPopwinAnimStyle);
	}
	
	public void doTakePhoto()
	{
		Date now= new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp=dateFormat.format(now); 
		// The timestamp has one-second resolution, so two shots in the same second reuse one file
		// name.
		String photoFileName="record_temp_"+timeStamp+".jpg";
		
		photoFile = new File( CarWaitorUtil.getPhotoCacheDir(activity) + File.separator + photoFileName );
		 
		try 
		{  
	          Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);  
	          intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));  
	          // Any exception while starting the camera, such as no app handling
	          // ACTION_IMAGE_CAPTURE, is logged and shown as a toast instead of propagating.
	          activity.startActivityForResult(intent, INTENT_REQUESTCODE_TAKE_PHOTO);  
		} 
		catch (Exception e)
		{  
			 e.printStackTrace(); 
			 ViewUtil.showToast( R.string.cannot_take_photo, activity );  
		}
	}

	
	public File getPhotoFile()
	{
		return photoFile;
	}

	private class ClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			if (v == selectPicLayout)
			{
				Intent intent = OpenFiles.getChooseImageIntent();
				activity.startActivityForResult(intent, INTENT_REQUESTCODE_SELECT_PIC);
			}
			else if(v == takePhoneLayout)
			{	
				String pathStr = CarWaitorUtil.getPath_Space(activity);
				// A null path is treated as not enough storage, and no camera is launched.
				if( pathStr != null){
					doTakePhoto();
				}else{
					ViewUtil.showToast(R.string.sdcard_space_not_enough, activity);
				}
			}
			else if (v == cancleLayout) {
				
				dismiss();
				// Cancel only dismisses. The other two branches fall through to the shared dismiss
				// below after starting their activity.
				return;
			}
			dismiss();

		}

	}

}

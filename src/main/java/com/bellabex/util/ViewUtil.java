/*
 * Shows short toasts from text or string resources, reads trimmed EditText input, and builds a
 * cancelable dialog holding a message. The caller shows the returned dialog.
 */
package com.bellabex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.carbase.R;

public class ViewUtil {
	/**
	 * 显示Toast信息
	 * @param text
	 * @param context
	 */
	public static void showToast(String text, Context context){
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * 显示Toast信息
	 * @param textRid
	 * @param context
	 */
	public static void showToast(int textRid, Context context){
		Toast toast = Toast.makeText(context, textRid, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * 获取EditText中的信息，去掉两边空格
	 * @param editText
	 * @return 
	 */
	public static String checkEditText(EditText editText){
		// Returns the trimmed text, or an empty string when the field or its text is null or holds
		// only whitespace.
		return editText != null && editText.getText() != null && !editText.getText().toString().trim().equals("")?editText.getText().toString().trim():"";
	}
	
	/**
	 * 创建一个显示用户交互的刷新框
	 * @param activity
	 * @return
	 */
	public static Dialog createCustomeDialog(Activity activity, String text){
		// Uses the themed dialog style with the refresh layout, whose message view gets the text.
		Dialog pd = new Dialog(activity,R.style.myDialogTheme); 
		LayoutInflater inflater = activity.getLayoutInflater(); 
		View layout = inflater.inflate(R.layout.menu_refresh_popwin, null);
		TextView popWinMes = (TextView)layout.findViewById(R.id.menuRefreshMesTv);
		popWinMes.setText(text);
		pd.setContentView(layout); 
		
		// The dialog is built but not shown; the caller decides when to show it.
		pd.setCancelable(true);
		return pd;
	}
	
	/**
	 * 创建一个显示用户交互的刷新框
	 * @param activity
	 * @return
	 */
	public static Dialog createCustomeDialog(Activity activity, int rId){
		// Resolves the resource to a string and reuses the text overload.
		String text = activity.getResources().getString(rId);
		return createCustomeDialog(activity, text);
	}
}

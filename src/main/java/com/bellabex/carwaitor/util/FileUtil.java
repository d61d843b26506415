/*
 * Downscales an image file through BitmapUtil and writes it as a JPEG at quality 90 into the photo
 * cache folder. The file is named from the current time to the second. The new path is returned,
 * or null when decoding fails.
 */
package com.bellabex.carwaitor.util;

import android.graphics.Bitmap;

import com.bellabex.carwaitor.application.CarWaitorApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
	
	/**
	 * 压缩图片及存储处理
	 */
	public static String CompressAndSaveImg(File img,int compressImageHeight_PX,int compressImageWidth_PX)throws IOException {
        
        Date dt = new Date();
		// Names have one-second resolution, so two saves within the same second share a file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	    String filename = dateFormat.format(dt);
        
	    Bitmap bitmapSourceImg = BitmapUtil.converBitmap(img, compressImageHeight_PX, compressImageWidth_PX);
	    String img_path = CarWaitorUtil.getPhotoCacheDir(CarWaitorApplication.getInstance())
                +File.separator+filename+".jpg";
		File filetemp=new File(img_path);
		if (null != bitmapSourceImg) {
			// An IOException from opening the file, for example when the cache folder was never
			// created, propagates to the caller. Once the file is open, it is closed in finally
			// even if compress throws.
			FileOutputStream out = new FileOutputStream(filetemp);
			try {
			    bitmapSourceImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
			    out.close();
			}
		} else {
			img_path = null;
		}
		return img_path;
	}

}

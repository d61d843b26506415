/*
 * Loads an image file as a Bitmap scaled down toward a target size. A first decode reads only the
 * dimensions, a subsampling factor is derived from them, and a second decode produces the pixels.
 * Each decode retries once after an out-of-memory error and yields null if the retry also fails.
 */
package com.bellabex.carwaitor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * bitmap获取工具类
 * 
 */
public class BitmapUtil {
    public static final Logger logger = Logger.getLogger(BitmapUtil.class);

    // 处理图片文件转Bitmap
    public static Bitmap converBitmap(File file, int height, int width) {
        String name = file.getAbsolutePath() + "," + file.lastModified() + "_" + height + "_" + height;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills opts.outHeight and opts.outWidth, and
        // its returned bitmap is ignored.
        decodeFile(file.getAbsolutePath(), opts, height, width);

        // Integer division takes the larger whole ratio, so height and width must be non-zero.
        // Example: a 4000-wide, 3000-high image with height 800 and width 600 gives ratios 3 and
        // 6, so the sample size is 6.
        int scaleH = opts.outHeight / height;
        int scaleW = opts.outWidth / width;
        int scale = scaleH > scaleW ? scaleH : scaleW;
        // A ratio of zero, which happens when the image is smaller than the target, is raised to 1
        // so the image decodes at full size.
        opts.inSampleSize = scale < 1 ? 1 : scale;
        opts.inJustDecodeBounds = false;
        opts.inInputShareable = true;
        opts.inPurgeable = true;
        return decodeFile(file.getAbsolutePath(), opts, height, width);
    }

    /** 得到图片的缩略图 */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options, int width, int height) {
        File file = new File(path);
        String cache_key = path + "," + file.lastModified() + (options == null ? "_1" : ("_" + width + "_" + height));
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // The garbage collector is requested and the thread yields before the single retry.
            System.gc();
            Thread.yield();
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e0) {
                logger.info("get bitmap oom again");
            }
        }
        return bitmap;
    }
}

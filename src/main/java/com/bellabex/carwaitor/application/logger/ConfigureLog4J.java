/*
 * Sets up log4j on every start so the root logger writes every line at DEBUG and above to one
 * size-capped file in the app's folder, replacing any appenders it already had.
 */
package com.bellabex.carwaitor.application.logger;

import android.content.Context;
import android.util.Log;

import com.bellabex.carwaitor.util.CarWaitorUtil;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * 日志组件配置
 * log4j writes to LOGGER_FILE_NAME in the app's folder (CarWaitorUtil.getAppSdcardDir); when it
 * passes MAX_FILE_SIZE it rolls over to LOGGER_FILE_NAME_1, keeping that one backup only. Both are
 * what FeedbackHttpAction uploads.
 */
public class ConfigureLog4J {
	public static final String LOGGER_FILE_NAME = "carwaitor.log";
	/** RollingFileAppender's first backup: the file name plus ".1". */
	public static final String LOGGER_FILE_NAME_1 = LOGGER_FILE_NAME + ".1";

	private static final String MAX_FILE_SIZE = "1MB";
	/**
	 * Each line holds the date and time to the second, the level padded to five characters, the
	 * thread name, the logger name, the message and a newline.
	 */
	private static final String FILE_PATTERN = "%d{yyyy-MM-dd HH:mm:ss} %-5p [%t] %c - %m%n";

	/**
	 * Called at every start. Appenders set by an earlier call are removed first. Any failure (no
	 * storage, a folder that cannot be written) is only reported to logcat, so the app starts
	 * without a log file rather than not at all.
	 */
	public static void configure(Context context) {
		try {
			Logger root = Logger.getRootLogger();
			// Without this, each call would add another appender and every line would be written
			// once per call.
			root.removeAllAppenders();
			root.setLevel(Level.DEBUG);

			File dir = CarWaitorUtil.getAppSdcardDir(context);
			if (!dir.exists()) {
				// The mkdirs result is not checked; if the folder still cannot be made, opening
				// the file below throws and the catch reports it.
				dir.mkdirs();
			}
			String fileName = dir.getAbsolutePath() + File.separator + LOGGER_FILE_NAME;
			// append is true, so the file keeps earlier runs' lines until it passes 1MB and is
			// rolled to the .1 backup, which keeps the two files near 2MB together.
			RollingFileAppender appender = new RollingFileAppender(new PatternLayout(FILE_PATTERN), fileName, true);
			appender.setMaxFileSize(MAX_FILE_SIZE);
			appender.setMaxBackupIndex(1);
			root.addAppender(appender);
		} catch (Exception e) {
			Log.e("ConfigureLog4J", "log4j file appender not set: " + e);
		}
	}
}

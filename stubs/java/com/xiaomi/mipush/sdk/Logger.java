/*
 * Plain stand-in for the Xiaomi push SDK's Logger (the vendor SDK is served by no registry and
 * cannot be had here): keeps the app's LoggerInterface, to which MiPushClient writes a line for each
 * command it answers.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

	private static LoggerInterface logger;

	public static void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
	}

	static void log(String content) {
		if (logger != null) {
			logger.log(content);
		}
	}
}

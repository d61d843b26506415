/*
 * Plain stand-in for the Xiaomi push SDK's LoggerInterface (the vendor SDK is served by no registry
 * and cannot be had here): where the push client writes its log lines, given to
 * com.xiaomi.mipush.sdk.Logger.setLogger.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

	void setTag(String tag);

	void log(String content);

	void log(String content, Throwable t);
}

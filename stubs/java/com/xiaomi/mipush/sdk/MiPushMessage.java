/*
 * Plain stand-in for the Xiaomi push SDK's MiPushMessage (the vendor SDK is served by no registry
 * and cannot be had here): a pushed message (pass-through or notification), read by
 * PushMessageReceiver from the broadcast's extras.
 */
package com.xiaomi.mipush.sdk;

/**
 * Unlike the real class, it carries no message id or extras.
 */
public class MiPushMessage {

	private final String title;
	private final String description;
	private final String content;

	MiPushMessage(String title, String description, String content) {
		this.title = title;
		this.description = description;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Plain holder for one notice: id, read flag, title, send time, content and sender, with getters
 * and setters. toString prints the id, read flag, title and send time, and leaves out content and
 * sender.
 */
package com.bellabex.carwaitor.message;

/**
 * 公告消息
 */
public class NoticeMessage {
	private long id;
	private boolean hasRead;
	private String title;
	/**
	 * The send time is kept as a string; nothing in this class parses or formats it.
	 */
	private String sendTime;
	private String content;
	private String sender;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSender() {
		return sender;
	}

	@Override
	public String toString() {
		return "NoticeMessage [id=" + id + ", hasRead=" + hasRead + ", title=" + title
				+ ", sendTime=" + sendTime + "]";
	}
}

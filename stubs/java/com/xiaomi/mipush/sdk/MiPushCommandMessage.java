/*
 * Plain stand-in for the Xiaomi push SDK's MiPushCommandMessage (the vendor SDK is served by no
 * registry and cannot be had here): the result of a push command (register, set-alias, ...), read
 * by PushMessageReceiver from the broadcast's extras.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

	private final String command;
	private final long resultCode;
	/**
	 * Unlike the real class, reason and commandArguments have no getters; only toString shows
	 * them.
	 */
	private final String reason;
	private final List<String> commandArguments;

	MiPushCommandMessage(String command, long resultCode, String reason, List<String> commandArguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.reason = reason;
		this.commandArguments = commandArguments;
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	@Override
	public String toString() {
		return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
				+ "}, commandArguments={" + commandArguments + "}";
	}
}

/*
 * Plain stand-in for the Xiaomi push SDK's MiPushClient (the vendor SDK is served by no registry and
 * cannot be had here). There is no push server: each command succeeds at once, and the client
 * answers it as the server would, with a command-result broadcast (result code 0, the alias as the
 * argument) to the app's PushMessageReceiver; see PushMessageReceiver for the broadcast's form.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";

	/**
	 * Ignores appID and appToken and contacts no server, unlike the real SDK; its register result
	 * also has no arguments, where the real one gives the registration id first.
	 */
	public static void registerPush(Context context, String appID, String appToken) {
		sendCommandResult(context, COMMAND_REGISTER, new ArrayList<String>());
	}

	public static void setAlias(Context context, String alias, String category) {
		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(alias);
		sendCommandResult(context, COMMAND_SET_ALIAS, arguments);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(alias);
		sendCommandResult(context, COMMAND_UNSET_ALIAS, arguments);
	}

	private static void sendCommandResult(Context context, String command, ArrayList<String> arguments) {
		Logger.log("command " + command + " " + arguments + ": result 0");
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, PushMessageReceiver.TYPE_COMMAND);
		intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
		intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
		intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, arguments);
		context.sendBroadcast(intent);
	}
}

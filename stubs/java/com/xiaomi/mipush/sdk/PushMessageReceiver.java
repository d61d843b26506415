/*
 * Plain stand-in for the Xiaomi push SDK's PushMessageReceiver (the vendor SDK is served by no
 * registry and cannot be had here): a BroadcastReceiver that turns a broadcast's extras into a
 * MiPushCommandMessage or MiPushMessage and calls the matching callback. The app's subclass is
 * declared in the manifest for the action below; MiPushClient answers its commands this way, and a
 * pushed message is delivered the same way.
 *
 * The broadcast:
 *   action  "com.xiaomi.mipush.RECEIVE_MESSAGE", package = the app's package
 *   extra "message_type" (String), one of:
 *     "command"       a command result -> onReceiveRegisterResult (only for "register"), then
 *                     onCommandResult; extras:
 *                       "command"     (String) "register" / "set-alias" / "unset-alias" / ...
 *                       "result_code" (long)   0 for success
 *                       "reason"      (String, may be absent)
 *                       "arguments"   (ArrayList<String>, may be absent) e.g. the alias
 *     "pass_through"  a pass-through message   -> onReceivePassThroughMessage
 *     "arrived"       a notification arrived   -> onNotificationMessageArrived
 *     "clicked"       a notification clicked   -> onNotificationMessageClicked
 *                     for these three, extras "title", "description", "content" (String)
 *   Any other message_type is ignored.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String EXTRA_MESSAGE_TYPE = "message_type";
	static final String TYPE_COMMAND = "command";
	static final String TYPE_PASS_THROUGH = "pass_through";
	static final String TYPE_ARRIVED = "arrived";
	static final String TYPE_CLICKED = "clicked";
	static final String EXTRA_COMMAND = "command";
	static final String EXTRA_RESULT_CODE = "result_code";
	static final String EXTRA_REASON = "reason";
	static final String EXTRA_ARGUMENTS = "arguments";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_DESCRIPTION = "description";
	static final String EXTRA_CONTENT = "content";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		if (TYPE_COMMAND.equals(type)) {
			MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
					intent.getLongExtra(EXTRA_RESULT_CODE, 0L), intent.getStringExtra(EXTRA_REASON),
					intent.getStringArrayListExtra(EXTRA_ARGUMENTS));
			if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
				onReceiveRegisterResult(context, message);
			}
			onCommandResult(context, message);
		} else if (TYPE_PASS_THROUGH.equals(type)) {
			onReceivePassThroughMessage(context, message(intent));
		} else if (TYPE_ARRIVED.equals(type)) {
			onNotificationMessageArrived(context, message(intent));
		} else if (TYPE_CLICKED.equals(type)) {
			onNotificationMessageClicked(context, message(intent));
		}
	}

	private static MiPushMessage message(Intent intent) {
		return new MiPushMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
				intent.getStringExtra(EXTRA_CONTENT));
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}

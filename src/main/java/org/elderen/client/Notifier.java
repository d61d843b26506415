/*
 * Posts the app's three notifications (a persistent work-state notice, a new-order alert and an
 * announcement alert) and plays the alarm tone. A lazily created singleton holds the application
 * context and the NotificationManager; on Android 8 and later its constructor registers one
 * channel per kind of notification. Each notify method builds through newBuilder with its channel,
 * attaches a PendingIntent from activityIntent and posts under a fixed id, so a newer notice of
 * one kind replaces the older one.
 */
package org.elderen.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.bellabex.carwaitor.NewMainActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.message.MessageActivity;
import com.bellabex.carwaitor.model.Account;

import org.apache.log4j.Logger;

/**
 * 通知栏通知和提示音。Sounds are the system's default ones. All methods are synchronized, as they
 * are called from the XMPP and HTTP threads as well as the main thread.
 */
public class Notifier {

	private static Logger logger = Logger.getLogger(Notifier.class);

	/**
	 * Each id also serves as the request code of its PendingIntent, which keeps the run-background
	 * and new-order intents separate even though both target NewMainActivity.
	 */
	private static final int NOTIFICATION_ID_RUN_BACKGROUND = 1;
	private static final int NOTIFICATION_ID_NEW_ORDER = 2;
	private static final int NOTIFICATION_ID_ANNOUNCEMENT = 3;

	/**
	 * The system keeps a channel's sound and importance once it is created, so changing them below
	 * has no effect on an existing channel unless the id changes too.
	 */
	private static final String CHANNEL_RUN_BACKGROUND = "run_background";
	private static final String CHANNEL_NEW_ORDER = "new_order";
	private static final String CHANNEL_ANNOUNCEMENT = "announcement";

	private static Notifier instance;

	private Context context;

	private NotificationManager notificationManager;

	/**
	 * Synchronized so that two threads can't each create an instance; the first call needs
	 * CarWaitorApplication.getInstance() to be set already.
	 */
	public static synchronized Notifier getInstance() {
		if (instance == null) {
			instance = new Notifier();
		}
		return instance;
	}

	private Notifier() {
		context = CarWaitorApplication.getInstance();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Since Android 8 every notification needs a channel, and the channel holds the sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
			NotificationChannel runChannel = new NotificationChannel(CHANNEL_RUN_BACKGROUND, "运行状态",
					NotificationManager.IMPORTANCE_LOW);
			NotificationChannel orderChannel = new NotificationChannel(CHANNEL_NEW_ORDER, "新订单",
					NotificationManager.IMPORTANCE_HIGH);
			// Only the order and announcement channels carry a sound; the run channel has low
			// importance and stays silent.
			orderChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
			NotificationChannel announcementChannel = new NotificationChannel(CHANNEL_ANNOUNCEMENT, "公告",
					NotificationManager.IMPORTANCE_DEFAULT);
			announcementChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
			// Creating a channel whose id already exists does not duplicate it, so building the
			// singleton again after a reset does no harm.
			notificationManager.createNotificationChannel(runChannel);
			notificationManager.createNotificationChannel(orderChannel);
			notificationManager.createNotificationChannel(announcementChannel);
		}
	}

	private Notification.Builder newBuilder(String channelId) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(context, channelId);
		} else {
			// Before Android 8 there are no channels, so the channel id is not used.
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher);
		// Every notification uses the app's label as its title.
		builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		builder.setWhen(System.currentTimeMillis());
		return builder;
	}

	private PendingIntent activityIntent(Class<?> cls, int requestCode, boolean newOrder) {
		Intent intent = new Intent(context, cls);
		// NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP
		// delivers the intent to onNewIntent when the activity is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (newOrder) {
			intent.putExtra(NewMainActivity.INTENT_EXTRA_NOTICE_NEW_ORDER, true);
		}
		// UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
		// request code; Android 12 and later require an explicit mutability flag.
		return PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 常驻通知栏，显示当前工作状态
	 */
	public synchronized void notifyRunBackground() {
		Account account = CarWaitorCache.getInstance().getAccount();
		// Without an account there is no state to show, so nothing is posted.
		if (account == null) {
			return;
		}
		Notification.Builder builder = newBuilder(CHANNEL_RUN_BACKGROUND);
		builder.setContentText("当前状态：" + account.getNotifyStateStr());
		// Ongoing keeps the user from swiping it away; only cancelNotification removes it.
		builder.setOngoing(true);
		builder.setContentIntent(activityIntent(NewMainActivity.class, NOTIFICATION_ID_RUN_BACKGROUND, false));
		notificationManager.notify(NOTIFICATION_ID_RUN_BACKGROUND, builder.build());
	}

	/**
	 * 新订单通知(带提示音)，点击打开主界面的订单页
	 */
	public synchronized void notify(String message) {
		logger.info("notify:" + message);
		Notification.Builder builder = newBuilder(CHANNEL_NEW_ORDER);
		builder.setContentText(message);
		builder.setTicker(message);
		// Auto-cancel removes the notification once it is tapped.
		builder.setAutoCancel(true);
		// DEFAULT_SOUND supplies the sound before Android 8; from Android 8 on, the channel's
		// sound plays instead.
		builder.setDefaults(Notification.DEFAULT_SOUND);
		// The extra tells NewMainActivity to show its order page.
		builder.setContentIntent(activityIntent(NewMainActivity.class, NOTIFICATION_ID_NEW_ORDER, true));
		notificationManager.notify(NOTIFICATION_ID_NEW_ORDER, builder.build());
	}

	/**
	 * 新公告通知，点击打开消息界面
	 */
	public synchronized void notifyAnnouncement() {
		Notification.Builder builder = newBuilder(CHANNEL_ANNOUNCEMENT);
		builder.setContentText("你有新的公告,请查看!");
		builder.setTicker("你有新的公告,请查看!");
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setContentIntent(activityIntent(MessageActivity.class, NOTIFICATION_ID_ANNOUNCEMENT, false));
		notificationManager.notify(NOTIFICATION_ID_ANNOUNCEMENT, builder.build());
	}

	/**
	 * 播放警告提示音(系统默认闹钟铃声)
	 */
	public synchronized void playWarning() {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		// getRingtone can return null when no tone can be loaded, in which case play is skipped.
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * 取消所有通知
	 */
	public synchronized void cancelNotification() {
		// Cancels by the three fixed ids, so the ongoing run notification goes as well.
		notificationManager.cancel(NOTIFICATION_ID_RUN_BACKGROUND);
		notificationManager.cancel(NOTIFICATION_ID_NEW_ORDER);
		notificationManager.cancel(NOTIFICATION_ID_ANNOUNCEMENT);
	}

}

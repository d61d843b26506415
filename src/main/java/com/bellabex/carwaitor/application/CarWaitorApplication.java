/*
 * Sets up the process at start-up: it keeps a static handle to itself, configures logging,
 * installs a crash handler that writes a size-capped crash log and then kills the process,
 * prepares the image cache and HTTP layer, and registers push only in the main process. It also
 * keeps top-level activities in a list, so other code can start a screen from the most recently
 * added one, or finish them all and end the process. getInstance returns null until onCreate has
 * run.
 */
package com.bellabex.carwaitor.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bellabex.carwaitor.application.logger.ConfigureLog4J;
import com.bellabex.carwaitor.util.CarWaitorUtil;
import com.bellabex.http.HttpManager;
import com.bellabex.util.FileUtil;
import com.bellabex.util.TianUtil;
import com.bellabex.util.logger.SevenZipCompressAdapter;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.elderen.client.Notifier;
import org.apache.log4j.Logger;

public class CarWaitorApplication extends Application {

	private static final Logger logger = Logger.getLogger(CarWaitorApplication.class);

	public static final String MI_APP_ID = "YOUR_MI_APP_ID";
	public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

	private static CarWaitorApplication application;

	public static CarWaitorApplication getInstance() {
		return CarWaitorApplication.application;
	}

	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();

		// getInstance returns this value, so it must be set before anything that relies on it.
		application = this;
		// 初始化日志组件
		ConfigureLog4J.configure(this);
		logger.info("CarApplication onCreate...");

		// 初始化错误处理
		CrashHandler crashHandler = CrashHandler.getInstance();
		// init records the previous default handler and then replaces it for every thread in the
		// process.
		crashHandler.init(this);

		CarWaitorUtil.createPicCacheDir(this);
		CarWaitorApplication.initImageLoader(this);

		// 网络
		HttpManager.getInstance().init(this);

		// 小米消息推送
		initMIPush();
	}

	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Threads run two below normal priority, only one size of each image is kept in memory,
		// disk files are named by MD5, the disk cache is capped at 50 MiB, and LIFO makes the most
		// recently requested images load first.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 删除activityList中的一些不用的activity
	 */
	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 往activityList中添加一些activity
	 */
	public void add(Activity activity) {
		// Only activities with no parent are tracked, so embedded child activities never become
		// the launch origin or get finished through this list.
		if (activity.getParent() == null) {
			activityList.add(activity);
		}
	}

	/**
	 * 切入指定activity
	 */
	public void forceStartActivity(Class<?> cls) {
		// The last added activity serves as the context for the new Intent, so the list must be
		// non-empty here.
		Activity act = activityList.get(activityList.size() - 1);
		Intent i = new Intent(act, cls);
		act.startActivity(i);
	}

	/**
	 * 切入指定activity
	 */
	public void forceStartActivity(Class<?> cls, Intent intent) {
		if (activityList.size() > 0) {
			Activity act = activityList.get(activityList.size() - 1);
			// Comparing class names skips the launch when the target is already the newest tracked
			// activity.
			if (!act.getClass().getName().equals(cls.getName())) {
				intent.setClass(act, cls);
				act.startActivity(intent);
			}
		}
	}

	/**
	 * 结束程序
	 */
	public void finishProgram() {
		// Every tracked activity is finished before notifications are cancelled and the process is
		// killed.
		for (Activity activity : activityList) {
			activity.finish();
		}
		// 关闭推送通知
		Notifier.getInstance().cancelNotification();
		// 关闭进程，重要
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void initMIPush() {

		Log.d("小米push初始化", "小米push初始化");
		// Push registration happens only in the main process, but the SDK logger below is
		// installed in every process.
		if (shouldInit()) {
			logger.info("需小米初始化进程id" + android.os.Process.myPid());
			MiPushClient.registerPush(this, MI_APP_ID, MI_APP_KEY);
		} else {
			logger.info("无需小米初始化进程（服务进程 ）id" + android.os.Process.myPid());
		}
		LoggerInterface newLogger = new LoggerInterface() {

			String TAG = "mipush_log:";

			@Override
			public void setTag(String tag) {
			}

			@Override
			public void log(String content, Throwable t) {
				// The throwable's toString is appended right after the content.
				logger.info(TAG + content + t);
			}

			@Override
			public void log(String content) {
				logger.info(TAG + content);
			}
		};

		com.xiaomi.mipush.sdk.Logger.setLogger(this, newLogger);
	}

	/**
	 * Returns true only when an entry in the running-process list has this process's pid and a
	 * name equal to the package name, that is, the main process; any other process gets false.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				logger.info("需小米初始化进程id" + info.pid);
				logger.info("需小米初始化进程名" + info.processName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Singleton uncaught-exception handler; init must run before a crash is handled, since the
	 * saved context is needed to find the log path.
	 */
	public static class CrashHandler implements
			Thread.UncaughtExceptionHandler {

		private static CrashHandler INSTANCE;
		private Thread.UncaughtExceptionHandler mDefaultHandler;
		public static final String TAG = "CrashHandler";
		public static final boolean DEBUG = true;
		private Context mContext;
		// 日志文件的大小限制：1M
		private static final int MAX_LOG_FILE_SIZE = 1 * 1024 * 1024;
		private static final String CRASH_LOG_FILE_NAME = "crash.log";

		private CrashHandler() {
		}

		public static CrashHandler getInstance() {
			if (INSTANCE == null)
				INSTANCE = new CrashHandler();
			return INSTANCE;
		}

		public void init(Context ctx) {
			mContext = ctx;
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			logger.error("uncaught exeption!!!");
			if (!handleException(ex) && mDefaultHandler != null) {
				logger.info("system handle exception...");
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				logger.info("kill Process...");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

		/**
		 * Builds a record of the current date, the dump text and a dashed separator, then writes
		 * it to crash.log under the path from getPath_Space. Nothing is written when that path is
		 * null, and any exception is printed rather than thrown, so a failing write cannot raise a
		 * second crash here.
		 */
		private static void dumpString(String s, Context context) {
			try {
				logger.warn("正在保存崩溃日志文件...");
				logger.warn(s);

				String filePath = CarWaitorUtil.getPath_Space(context);
				if (filePath != null) {
					File f = new File(filePath + File.separator
							+ CRASH_LOG_FILE_NAME);
					int logFileSize = FileUtil.getFileSize(f);
					// 日志
					byte content[] = ((new Date()) + "\r\n" + s
							+ "\r\n----------------------------------------"
							+ "\r\n\r\n").getBytes();

					// 超出大小限制时不再追加，而是覆盖写入
					boolean justAppend = content.length + logFileSize <= MAX_LOG_FILE_SIZE;
					// Example: an existing 1,000,000-byte log plus a 60,000-byte record totals
					// 1,060,000, which is more than 1,048,576, so justAppend is false and the file
					// is overwritten.
					int ret = FileUtil.writeSDCardByBytes(content,
							new SevenZipCompressAdapter(), justAppend,
							filePath, CRASH_LOG_FILE_NAME);
					// A result below 1 is treated as a failed write.
					if (ret < 1) {
						Log.e("CrashApplication", "写入日志文件失败");
						logger.error("写入崩溃日志失败...");
					} else {
						logger.warn("成功写入崩溃日志...");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private boolean handleException(final Throwable ex) {
			if (ex != null) {
				ex.printStackTrace();
				// The log is written on a new thread; Looper.prepare gives it a message queue for
				// any Handler used during the write, and loop() runs what was posted and then ends,
				// since quitSafely was called first. The process is killed only after the write.
				Thread writer = new Thread(){
					public void run() {
						 Looper.prepare();
						 dumpString(TianUtil.dumpThrowable(ex), mContext);
						 Looper.myLooper().quitSafely();
						 Looper.loop();
					}
				};
				writer.start();
				try {
					// If the join is interrupted, the stack trace is printed and handling goes on,
					// possibly before the write has ended.
					writer.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}
}

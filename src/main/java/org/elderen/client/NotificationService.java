/*
 * Android service that lives while the app needs pushed orders. onCreate builds an XmppManager,
 * routes location fixes to it through LocationGetListener, starts a repeating locate task on the
 * main looper and begins the XMPP connection; onDestroy undoes these in order. The static instance
 * lets other code reach the running service and its XmppManager.
 */
package org.elderen.client;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bellabex.carwaitor.map.LocationGetListener;
import com.bellabex.carwaitor.map.LocationTask;

import org.apache.log4j.Logger;

/**
 * The background service that keeps the XMPP connection (pushed orders) and asks for a location
 * fix every LocationTask.LOCALE_INTERVAL seconds. getInstance() is null while it is not running.
 */
public class NotificationService extends Service {

	private static Logger logger = Logger.getLogger(NotificationService.class);

	private static NotificationService instance;

	private XmppManager xmppManager;

	private Handler handler;

	/** 定位为单次定位模式，这里每隔LOCALE_INTERVAL秒请求一次 */
	private Runnable locateRunnable = new Runnable() {
		@Override
		public void run() {
			LocationTask.getInstance().startSingleLocate();
			handler.postDelayed(this, LocationTask.LOCALE_INTERVAL * 1000);
		}
	};

	public static NotificationService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logger.info("NotificationService onCreate...");
		xmppManager = new XmppManager(this);
		// Set before any fix can arrive: LocationTask calls its listener without a null check.
		LocationTask.getInstance().setOnLocationGetListener(new LocationGetListener(xmppManager));
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(locateRunnable, LocationTask.LOCALE_INTERVAL * 1000);
		// 连接和登录在XmppManager自己的线程中进行
		xmppManager.connect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it, which runs
		// onCreate again and reconnects.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		logger.info("NotificationService onDestroy...");
		// Stopping the timer first means no locate request starts after the XMPP connection is
		// gone.
		handler.removeCallbacks(locateRunnable);
		xmppManager.disconnect();
		instance = null;
		super.onDestroy();
	}

	public XmppManager getXmppManager() {
		return xmppManager;
	}

	public void sendCurrentState() {
		xmppManager.sendCurrentState();
	}

	public void logout() {
		xmppManager.logout();
	}

}

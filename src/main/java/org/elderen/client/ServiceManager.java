/*
 * Wraps the Context calls that start and stop NotificationService; repeated starts reach only
 * onStartCommand, as onCreate runs once per service life.
 */
package org.elderen.client;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops NotificationService.
 */
public class ServiceManager {

	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void startService() {
		Intent intent = new Intent(context, NotificationService.class);
		context.startService(intent);
	}

	public void stopService() {
		Intent intent = new Intent(context, NotificationService.class);
		context.stopService(intent);
	}

}

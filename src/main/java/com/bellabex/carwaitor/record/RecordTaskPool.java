/*
 * Keeps pending RecordTasks in memory and retries them from one background worker, which is
 * created with the singleton on the first getInstance call. The worker sleeps while the list is
 * empty. It then calls upload with the cached account on every task and waits up to 60 seconds, or
 * until notified, before the next pass. All list access is guarded by the list's own monitor. put
 * and putAll add only tasks whose id is not already present, and they wake the worker;
 * removeTaskFromPool is the only way a task leaves.
 */
package com.bellabex.carwaitor.record;

import android.util.Log;

import com.bellabex.carwaitor.cache.CarWaitorCache;

import java.util.ArrayList;
import java.util.List;

public class RecordTaskPool {
	private static final int LOOP_TIME_INTERVAL_SECOND = 60;
	private static RecordTaskPool instance = null;

	/**
	 * Checked only at the top of each worker pass, so stop takes effect only after the current
	 * wait ends.
	 */
	private volatile boolean running;
	private List<RecordTask> taskList = new ArrayList<RecordTask>();

	public static RecordTaskPool getInstance() {
		if (instance == null) {
			instance = new RecordTaskPool();
			instance.start();
		}
		return instance;
	}

	public void removeTaskFromPool(final RecordTask task) {

		// Changes run on short-lived threads because the worker holds the lock for a whole upload
		// pass. Callers return at once, and a removal triggered from inside upload lands only
		// after the pass releases the lock, so the index loop never sees the list shrink.
		new Thread() {

			@Override
			public void run() {
				synchronized (taskList) {
					taskList.remove(task);
				}
			}
		}.start();
	}

	public void put(final RecordTask task) {

		Log.i("RecordTaskPool", "putTask:" + task);

		new Thread() {

			@Override
			public void run() {
				synchronized (taskList) {
					if (!contains(task)) {
						taskList.add(task);
						taskList.notify();
						Log.i("RecordTaskPool", "notify:" + task);
					}
				}
			}
		}.start();
	}

	public void putAll(final List<RecordTask> list) {

		new Thread() {

			@Override
			public void run() {
				synchronized (taskList) {

					for (RecordTask rt : list) {
						if (!contains(rt)) {
							taskList.add(rt);
						}
					}
					taskList.notify();
				}
			}
		}.start();
	}

	/**
	 * Matches tasks by id, not by object identity. Callers must hold taskList's lock.
	 */
	private boolean contains(RecordTask task) {
		for (RecordTask t : taskList) {
			if (task.getId() == t.getId()) {
				return true;
			}
		}
		return false;
	}

	public void stop() {
		this.running = false;
	}

	private void start() {
		this.running = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					synchronized (taskList) {
						while (taskList.isEmpty()) {
							try {
								Log.i("RecordTaskPool", "pool wait...:");
								taskList.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						// Uploads run one after another while the lock is held.
						for( int i = 0; i < taskList.size(); i++ )
						{
							RecordTask rt = taskList.get(i);
							
							rt.upload( CarWaitorCache.getInstance().getAccount() );
						}

						try {
							// Waits up to 60 seconds, or less if put or putAll notifies, before
							// retrying every remaining task.
							taskList.wait(LOOP_TIME_INTERVAL_SECOND * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}).start();

	}
}

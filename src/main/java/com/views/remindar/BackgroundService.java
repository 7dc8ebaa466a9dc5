/*
 * Runs reminder work off the main thread. IntentService queues each start intent and calls
 * onHandleIntent with them one by one on its worker thread, and this forwards each one to
 * doReminderWork.
 */
package com.views.remindar;

import android.app.IntentService;
import android.content.Intent;

/**
 * A service that hands each start intent to doReminderWork on its own worker thread, one at a
 * time, off the main thread.
 */
public abstract class BackgroundService extends IntentService {

	public BackgroundService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		doReminderWork(intent);
	}

	/**
	 * Package-private, so only subclasses in this package can implement it.
	 */
	abstract void doReminderWork(Intent intent);
}

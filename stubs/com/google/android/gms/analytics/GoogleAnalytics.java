/*
 * Stand-in for Google Analytics (an analytics service, not rebuilt): trackers are kept per
 * configuration and activity starts and stops are counted; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;
	private int activeActivities;

	protected GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}

	public void reportActivityStart(Activity activity) {
		activeActivities++;
	}

	public void reportActivityStop(Activity activity) {
		activeActivities--;
	}

	/** Activities started and not yet stopped. */
	public int getActiveActivities() {
		return activeActivities;
	}
}

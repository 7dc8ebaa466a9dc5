/*
 * Stand-in for Google Analytics (an analytics service, not rebuilt): it hands out trackers and
 * takes activity starts and stops; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	protected GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(int configResId) {
		// Ignores configResId, which the SDK reads the tracker's settings from.
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}
}

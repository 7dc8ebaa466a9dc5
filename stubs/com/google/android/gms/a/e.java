/*
 * Stand-in for Google Analytics' activity tracker under its obfuscated name e (an analytics
 * service, not rebuilt): a(activity) and c(activity) are GoogleAnalytics' reportActivityStart and
 * reportActivityStop.
 */
package com.google.android.gms.a;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

public class e {

	private final GoogleAnalytics analytics;

	private e(GoogleAnalytics analytics) {
		this.analytics = analytics;
	}

	public static e a(Context context) {
		return new e(GoogleAnalytics.getInstance(context));
	}

	public void a(Activity activity) {
		analytics.reportActivityStart(activity);
	}

	public void c(Activity activity) {
		analytics.reportActivityStop(activity);
	}
}

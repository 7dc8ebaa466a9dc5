/*
 * Stand-in for Google Analytics' activity tracker under its obfuscated name e (an analytics
 * service, not rebuilt): e.a(context) gives the reporter whose a(activity) and c(activity) are
 * GoogleAnalytics' reportActivityStart and reportActivityStop. The reporter is its own type so
 * that e.a(activity) and e.a((Context) activity) both name the static lookup.
 */
package com.google.android.gms.a;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

public class e {

	private e() {
	}

	public static Reporter a(Context context) {
		return new Reporter(GoogleAnalytics.getInstance(context));
	}

	public static class Reporter {

		private final GoogleAnalytics analytics;

		private Reporter(GoogleAnalytics analytics) {
			this.analytics = analytics;
		}

		public void a(Activity activity) {
			analytics.reportActivityStart(activity);
		}

		public void c(Activity activity) {
			analytics.reportActivityStop(activity);
		}
	}
}

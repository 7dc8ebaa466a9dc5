/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt): configure only records the app and
 * zone it was given; no ad is fetched.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

	private static String appId;
	private static String zoneId;

	public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
		AdColony.appId = appId;
		AdColony.zoneId = zoneId;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getZoneId() {
		return zoneId;
	}
}

/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt): configure takes the app and zone
 * and fetches no ad.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

	public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
	}
}

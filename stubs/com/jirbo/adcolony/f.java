/*
 * Stand-in for the AdColony SDK under its obfuscated name f (an ad service, not rebuilt):
 * a(activity, options, app, zone) is AdColony.configure.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class f extends AdColony {

	public static void a(Activity activity, String clientOptions, String appId, String zoneId) {
		configure(activity, clientOptions, appId, zoneId);
	}
}

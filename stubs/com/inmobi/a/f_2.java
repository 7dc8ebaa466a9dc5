/*
 * Stand-in for the InMobi SDK under its obfuscated name f (an ad service, not rebuilt):
 * a(activity, appId) is its initialize, with nothing to start here.
 */
package com.inmobi.a;

import android.app.Activity;

public class f_2 {

	public static void a(Activity activity, String appId) {
	}
}

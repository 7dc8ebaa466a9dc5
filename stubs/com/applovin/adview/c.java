/*
 * Stand-in for the AppLovin SDK's interstitial factory under its obfuscated name c (an ad service,
 * not rebuilt): a(sdk, activity) makes an interstitial dialog.
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.c.l;

public class c {

	public static d a(l sdk, Activity activity) {
		return new d();
	}
}

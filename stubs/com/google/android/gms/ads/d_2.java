/*
 * Stand-in for the Google Mobile Ads SDK's interstitial under its obfuscated name d: the same
 * InterstitialAd, with a(AdRequest) as its loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class d_2 extends InterstitialAd {

	public d_2(Context context) {
		super(context);
	}

	public void a(AdRequest request) {
		loadAd(request);
	}
}

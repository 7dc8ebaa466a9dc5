/*
 * Stand-in for the InMobi SDK's interstitial listener under its obfuscated name d (an ad service,
 * not rebuilt).
 */
package com.inmobi.b;

import java.util.Map;

public interface d {

	void onDismissInterstitialScreen(c interstitial);

	void onInterstitialFailed(c interstitial, a_2 error);

	void onInterstitialInteraction(c interstitial, Map map);

	void onInterstitialLoaded(c interstitial);

	void onLeaveApplication(c interstitial);

	void onShowInterstitialScreen(c interstitial);
}

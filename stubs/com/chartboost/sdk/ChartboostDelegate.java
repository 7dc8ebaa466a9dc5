/*
 * Stand-in for the Chartboost SDK's delegate (an ad service, not rebuilt): the callbacks the SDK
 * makes, each doing nothing here; interstitials may be displayed.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

	public void didCacheInterstitial(String location) {
	}

	public void didClickInterstitial(String location) {
	}

	public void didClickMoreApps(String location) {
	}

	public void didClickRewardedVideo(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didCloseMoreApps(String location) {
	}

	public void didCloseRewardedVideo(String location) {
	}

	public void didDisplayInterstitial(String location) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}
}

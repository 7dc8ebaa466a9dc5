/*
 * Stand-in for the Chartboost SDK's errors (an ad service, not rebuilt): CBImpressionError names
 * why an interstitial did not load.
 */
package com.chartboost.sdk.Model;

public final class CBError {

	private CBError() {
	}

	public enum CBImpressionError {
		/**
		 * Fewer values than the SDK's enum.
		 */
		INTERNAL, INTERNET_UNAVAILABLE, NETWORK_FAILURE, NO_AD_FOUND
	}
}

/*
 * Answers whether ads should show by asking BillingStandIn on every call. check is the same as
 * isPurchased, and shouldShowAds is the same as isEnabled, its negation.
 */
package com.ixleza;

import android.content.Context;

import com.ixleza.billing.BillingStandIn;

/**
 * The purchase check: ads are shown unless the store reports the remove-ads purchase as owned.
 */
public class AdChecker {

	public AdChecker(Context context) {
	}

	public boolean isPurchased() {
		return BillingStandIn.isPurchased();
	}

	public boolean check() {
		return isPurchased();
	}

	public boolean isEnabled() {
		return !isPurchased();
	}

	public boolean shouldShowAds() {
		return isEnabled();
	}
}

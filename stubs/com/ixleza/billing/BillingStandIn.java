/*
 * Stand-in for the app store's billing service (not rebuilt): it sells nothing and redeems no
 * coupon, so every purchase reads unpaid. Only a test's own call to setPurchasedForTest records one.
 */
package com.ixleza.billing;

public final class BillingStandIn {

	private static boolean purchased;

	private BillingStandIn() {
	}

	/** Whether the remove-ads purchase is owned. */
	public static boolean isPurchased() {
		return purchased;
	}

	/** Asks the store to sell the remove-ads purchase; the stand-in always refuses. */
	public static boolean purchase() {
		return false;
	}

	/** Asks the store to redeem a coupon for the remove-ads purchase; the stand-in always refuses. */
	public static boolean redeem(String coupon) {
		return false;
	}

	public static void setPurchasedForTest(boolean owned) {
		purchased = owned;
	}
}

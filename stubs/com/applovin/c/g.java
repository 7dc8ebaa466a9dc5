/*
 * Stand-in for the AppLovin SDK's ad type under its obfuscated name g (an ad service, not
 * rebuilt): a is a plain (not rewarded) ad.
 */
package com.applovin.c;

public final class g {

	public static final g a = new g("REGULAR");

	private final String label;

	private g(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}

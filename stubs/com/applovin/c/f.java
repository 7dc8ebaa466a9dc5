/*
 * Stand-in for the AppLovin SDK's ad size under its obfuscated name f (an ad service, not
 * rebuilt): c is the interstitial size.
 */
package com.applovin.c;

public final class f {

	public static final f c = new f("INTERSTITIAL");

	private final String label;

	private f(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}

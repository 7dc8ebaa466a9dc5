/*
 * Stand-in for a Google Analytics tracker (an analytics service, not rebuilt): it only remembers
 * the configuration it was made from.
 */
package com.google.android.gms.analytics;

public class Tracker {

	private final int configResId;

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public int getConfigResId() {
		return configResId;
	}
}

/*
 * Stand-in for the AdColony SDK's video ad under its obfuscated name s (an ad service, not
 * rebuilt): f() plays the zone's available ad; without one the attempt finishes at once.
 */
package com.jirbo.adcolony;

public class s extends g {

	private final String zoneId;
	private h listener;

	public s(String zoneId) {
		this.zoneId = zoneId;
	}

	/** Sets the ad listener (the SDK's withListener). */
	public s a(h listener) {
		this.listener = listener;
		return this;
	}

	/** Shows the ad (the SDK's show). */
	public void f() {
		if (!f.play(this, zoneId)) {
			finished();
		} else if (listener != null) {
			listener.onAdColonyAdStarted(this);
		}
	}

	void finished() {
		if (listener != null)
			listener.onAdColonyAdAttemptFinished(this);
	}
}

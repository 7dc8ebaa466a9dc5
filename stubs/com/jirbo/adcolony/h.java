/*
 * Stand-in for the AdColony SDK's ad listener under its obfuscated name h (an ad service, not
 * rebuilt).
 */
package com.jirbo.adcolony;

public interface h {

	void onAdColonyAdAttemptFinished(g ad);

	void onAdColonyAdStarted(g ad);
}

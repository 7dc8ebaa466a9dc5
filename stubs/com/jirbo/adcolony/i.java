/*
 * Stand-in for the AdColony SDK's ad availability listener under its obfuscated name i (an ad
 * service, not rebuilt).
 */
package com.jirbo.adcolony;

public interface i {

	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}

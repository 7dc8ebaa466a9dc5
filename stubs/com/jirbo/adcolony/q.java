/*
 * Stand-in for the AdColony SDK's rewarded video (V4VC) listener under its obfuscated name q (an ad
 * service, not rebuilt).
 */
package com.jirbo.adcolony;

public interface q {

	void onAdColonyV4VCReward(r reward);
}

/*
 * Stand-in for the AppLovin SDK's ad load listener under its obfuscated name d (an ad service,
 * not rebuilt).
 */
package com.applovin.c;

public interface d {

	void adReceived(a_2 ad);

	void failedToReceiveAd(int errorCode);
}

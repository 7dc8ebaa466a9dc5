/*
 * Stand-in for the AppLovin SDK's ad display listener under its obfuscated name c (an ad service,
 * not rebuilt).
 */
package com.applovin.c;

public interface c {

	void adDisplayed(a_2 ad);

	void adHidden(a_2 ad);
}

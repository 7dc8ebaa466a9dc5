/*
 * Stand-in for the AppLovin SDK's ad click listener under its obfuscated name b (an ad service,
 * not rebuilt).
 */
package com.applovin.c;

public interface b {

	void adClicked(a_2 ad);
}

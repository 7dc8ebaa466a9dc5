/*
 * Stand-in for the AdColony SDK's ad under its obfuscated name g (an ad service, not rebuilt).
 */
package com.jirbo.adcolony;

public class g extends AdColonyAd {
}

/*
 * Stand-in for the AdColony SDK's ad object (an ad service, not rebuilt).
 */
package com.jirbo.adcolony;

public class AdColonyAd {
}

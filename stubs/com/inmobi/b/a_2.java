/*
 * Stand-in for the InMobi SDK's error codes under their obfuscated name a (an ad service, not
 * rebuilt).
 */
package com.inmobi.b;

public enum a_2 {
	INVALID_REQUEST, INTERNAL_ERROR, NETWORK_ERROR, NO_FILL
}

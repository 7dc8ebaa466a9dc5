/*
 * Stand-in for a Google Analytics tracker (an analytics service, not rebuilt): it records and
 * sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

	Tracker() {
	}
}

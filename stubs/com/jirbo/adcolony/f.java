/*
 * Stand-in for the AdColony SDK under its obfuscated name f (an ad service, not rebuilt):
 * a(activity, options, app, zone) is AdColony.configure. Nothing is fetched: a zone has an ad only
 * while its caller reports the network made one available, and a started ad finishes when its
 * caller reports the user closed it.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class f extends AdColony {

	private static final List<i> availabilityListeners = new ArrayList<i>();
	private static final Set<String> available = new HashSet<String>();
	private static s playing;

	public static void a(Activity activity, String clientOptions, String appId, String zoneId) {
		configure(activity, clientOptions, appId, zoneId);
	}

	/** Adds an availability listener (the SDK's addAdAvailabilityListener). */
	public static void a(i listener) {
		availabilityListeners.add(listener);
	}

	/** The app's activity resumed (the SDK's resume). */
	public static void a(Activity activity) {
	}

	/** The app paused (the SDK's pause). */
	public static void c() {
	}

	/** The network made an ad available in the zone, or took it away. */
	public static void onNetworkAvailability(String zoneId, boolean isAvailable) {
		if (isAvailable ? !available.add(zoneId) : !available.remove(zoneId))
			return;
		for (i listener : new ArrayList<i>(availabilityListeners))
			listener.onAdColonyAdAvailabilityChange(isAvailable, zoneId);
	}

	/** The user closed the playing ad. */
	public static void onUserClosed() {
		s ad = playing;
		if (ad == null)
			return;
		playing = null;
		ad.finished();
	}

	/** Plays the zone's available ad; false when it has none or one is playing. */
	static boolean play(s ad, String zoneId) {
		if (playing != null || !available.contains(zoneId))
			return false;
		playing = ad;
		return true;
	}
}

/*
 * Stand-in for the Chartboost SDK (an ad service, not rebuilt). Nothing is fetched: an
 * interstitial asked for at a location stays pending until its caller reports what the network
 * answered (cached or failed); only a cached one shows, and a shown one is clicked or closed when
 * its caller reports the user did so. Back closes a shown one.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

	private static ChartboostDelegate delegate = new ChartboostDelegate() {
	};
	private static final Set<String> pending = new HashSet<String>();
	private static final Set<String> cached = new HashSet<String>();
	private static String showing;

	private Chartboost() {
	}

	/** Starts a session for the app: nothing is pending, cached or showing yet. */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		// The activity, app id and signature are ignored here; the Chartboost SDK starts its
		// session with them.
		pending.clear();
		cached.clear();
		showing = null;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		Chartboost.delegate = delegate;
	}

	/**
	 * This and the other lifecycle hooks do nothing here, while the Chartboost SDK uses them to
	 * follow the host activity.
	 */
	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/** Closes a shown interstitial and says so; false when none is showing. */
	public static boolean onBackPressed() {
		if (showing == null)
			return false;
		onUserClosed();
		return true;
	}

	/**
	 * Only marks the location pending; the Chartboost SDK fetches an ad here.
	 */
	public static void cacheInterstitial(String location) {
		if (!cached.contains(location))
			pending.add(location);
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	/** Shows the interstitial cached at the location if the delegate agrees; else nothing shows. */
	public static void showInterstitial(String location) {
		if (showing != null || !cached.contains(location) || !delegate.shouldDisplayInterstitial(location))
			return;
		cached.remove(location);
		showing = location;
		delegate.didDisplayInterstitial(location);
	}

	/** The network answered the request pending at the location with an interstitial. */
	public static void onNetworkLoaded(String location) {
		if (!pending.remove(location))
			return;
		cached.add(location);
		delegate.didCacheInterstitial(location);
	}

	/** The network answered the request pending at the location with an error. */
	public static void onNetworkFailed(String location, CBError.CBImpressionError error) {
		if (pending.remove(location))
			delegate.didFailToLoadInterstitial(location, error);
	}

	/** The user clicked the shown interstitial. */
	public static void onUserClicked() {
		if (showing != null)
			delegate.didClickInterstitial(showing);
	}

	/** The user closed the shown interstitial. */
	public static void onUserClosed() {
		String location = showing;
		if (location == null)
			return;
		showing = null;
		delegate.didCloseInterstitial(location);
	}
}

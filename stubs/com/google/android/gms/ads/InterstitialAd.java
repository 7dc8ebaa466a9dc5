/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt). Nothing is
 * fetched: a loaded request stays pending until its caller reports what the network answered
 * (loaded or failed) through the listener; only a loaded ad shows, and a shown ad is clicked or
 * closed when its caller reports the user did so.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private AdListener listener;
	private AdRequest pending;
	private boolean loaded;
	private boolean showing;

	public InterstitialAd(Context context) {
	}

	/** Sets the ad unit id (the SDK's setAdUnitId). */
	public void a(String adUnitId) {
		// Can be set again here, while the SDK throws IllegalStateException on a second call.
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// No ad unit id is needed here, while the SDK throws IllegalStateException when loadAd
		// comes before setAdUnitId.
		pending = request;
		loaded = false;
	}

	/** The request waiting for the network's answer, null when none is. */
	public AdRequest getPendingRequest() {
		return pending;
	}

	/** The network answered the pending request with an ad. */
	public void onNetworkLoaded() {
		pending = null;
		loaded = true;
		if (listener != null)
			listener.onAdLoaded();
	}

	/** The network answered the pending request with an error code. */
	public void onNetworkFailed(int errorCode) {
		pending = null;
		if (listener != null)
			listener.onAdFailedToLoad(errorCode);
	}

	/** Whether an ad is loaded (the SDK's isLoaded). */
	public boolean a() {
		return loaded;
	}

	/** Shows the loaded ad (the SDK's show); without one nothing happens. */
	public void b() {
		if (!loaded)
			return;
		loaded = false;
		showing = true;
		if (listener != null)
			listener.onAdOpened();
	}

	/** The user clicked the shown ad, which leaves the app. */
	public void onUserClicked() {
		if (showing && listener != null)
			listener.onAdLeftApplication();
	}

	/** The user closed the shown ad. */
	public void onUserClosed() {
		if (!showing)
			return;
		showing = false;
		if (listener != null)
			listener.onAdClosed();
	}
}

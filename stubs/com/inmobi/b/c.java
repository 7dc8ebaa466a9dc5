/*
 * Stand-in for the InMobi SDK's interstitial under its obfuscated name c (an ad service, not
 * rebuilt). Nothing is fetched: a load stays LOADING until its caller reports what the network
 * answered (READY, or back to INIT with an error); only a READY ad shows (ACTIVE), and a shown ad
 * is clicked or closed when its caller reports the user did so.
 */
package com.inmobi.b;

import android.app.Activity;

public class c {

	/** The interstitial's state. */
	public enum a_2 {
		INIT, LOADING, READY, ACTIVE
	}

	private a_2 state = a_2.INIT;
	private d listener;

	public c(Activity activity, String appId) {
	}

	/** Sets the listener (the SDK's setIMInterstitialListener). */
	public void a(d listener) {
		this.listener = listener;
	}

	/** The state (the SDK's getState). */
	public a_2 a() {
		return state;
	}

	/** Asks for an ad (the SDK's loadInterstitial); ignored while one is loading or showing. */
	public void b() {
		if (state == a_2.INIT)
			state = a_2.LOADING;
	}

	/** Shows the ready ad (the SDK's show); without one nothing shows. */
	public void c() {
		if (state != a_2.READY)
			return;
		state = a_2.ACTIVE;
		if (listener != null)
			listener.onShowInterstitialScreen(this);
	}

	/** The network answered the load with an ad. */
	public void onNetworkLoaded() {
		if (state != a_2.LOADING)
			return;
		state = a_2.READY;
		if (listener != null)
			listener.onInterstitialLoaded(this);
	}

	/** The network answered the load with an error. */
	public void onNetworkFailed(com.inmobi.b.a_2 error) {
		if (state != a_2.LOADING)
			return;
		state = a_2.INIT;
		if (listener != null)
			listener.onInterstitialFailed(this, error);
	}

	/** The user clicked the shown ad, which leaves the app. */
	public void onUserClicked() {
		if (state == a_2.ACTIVE && listener != null)
			listener.onLeaveApplication(this);
	}

	/** The user closed the shown ad. */
	public void onUserClosed() {
		if (state != a_2.ACTIVE)
			return;
		state = a_2.INIT;
		if (listener != null)
			listener.onDismissInterstitialScreen(this);
	}
}

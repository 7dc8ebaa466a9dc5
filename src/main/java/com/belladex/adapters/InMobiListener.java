/*
 * Forwards InMobi interstitial callbacks to InMobiAdapter's notifications: load, failure, show,
 * dismissal, and leaving the app, which counts as a click. Interaction events are ignored, and the
 * interstitial argument is never inspected.
 */
package com.belladex.adapters;

import com.inmobi.b.a_2;
import com.inmobi.b.c;
import com.inmobi.b.d;

import java.util.Map;

final class InMobiListener implements d {

    private InMobiAdapter adapter;

    InMobiListener(InMobiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDismissInterstitialScreen(c interstitial) {
        adapter.notifyClosed();
    }

    @Override
    public final void onInterstitialFailed(c interstitial, a_2 error) {
        // Failures carry the error's toString text rather than a numeric code.
        adapter.notifyFailedWithMessage(error.toString());
    }

    @Override
    public final void onInterstitialInteraction(c interstitial, Map map) {
    }

    @Override
    public final void onInterstitialLoaded(c interstitial) {
        adapter.notifyLoaded();
    }

    @Override
    public final void onLeaveApplication(c interstitial) {
        adapter.notifyClicked();
    }

    @Override
    public final void onShowInterstitialScreen(c interstitial) {
        adapter.notifyShown();
    }
}

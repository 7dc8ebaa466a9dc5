/*
 * Forwards the Google Mobile Ads listener callbacks of one AdMobInterstitialAdapter to that
 * adapter's notify methods. Each override first calls the superclass method. When a load ends, in
 * success or failure, the adapter's loading flag is cleared.
 */
package com.belladex.adapters;

import com.google.android.gms.ads.AdListener;

final class AdMobListener extends AdListener {

    AdMobListener(AdMobInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        adapter.notifyClosed();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The SDK's error code is passed through unchanged. The request is no longer in flight.
        adapter.loading = false;
        adapter.notifyFailedWithCode(errorCode);
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
        // Leaving the application is reported to the adapter as a click.
        adapter.notifyClicked();
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        adapter.loading = false;
        adapter.notifyLoaded();
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        adapter.notifyShown();
    }

    private AdMobInterstitialAdapter adapter;
}

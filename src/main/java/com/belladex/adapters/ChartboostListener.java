/*
 * Maps Chartboost delegate callbacks onto the adapter's notifications. A cached interstitial
 * becomes loaded and a failed load becomes a failure. Clicks and closes on interstitials,
 * more-apps and rewarded video become clicked and closed, and a display becomes shown. Every
 * override also calls the matching superclass method, before or after notifying depending on the
 * callback.
 */
package com.belladex.adapters;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

final class ChartboostListener extends ChartboostDelegate {

    ChartboostListener(ChartboostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void didCacheInterstitial(String location) {
        // notifyLoaded runs while caching is still true, so handlers at that moment see isLoading
        // as true.
        adapter.notifyLoaded();
        adapter.caching = false;
        super.didCacheInterstitial(location);
    }

    @Override
    public final void didClickInterstitial(String location) {
        adapter.notifyClicked();
        super.didClickInterstitial(location);
    }

    @Override
    public final void didClickMoreApps(String location) {
        adapter.notifyClicked();
        super.didClickMoreApps(location);
    }

    @Override
    public final void didClickRewardedVideo(String location) {
        adapter.notifyClicked();
        super.didClickRewardedVideo(location);
    }

    @Override
    public final void didCloseInterstitial(String location) {
        adapter.notifyClosed();
        super.didCloseInterstitial(location);
    }

    @Override
    public final void didCloseMoreApps(String location) {
        adapter.notifyClosed();
        super.didCloseMoreApps(location);
    }

    @Override
    public final void didCloseRewardedVideo(String location) {
        adapter.notifyClosed();
        super.didCloseRewardedVideo(location);
    }

    @Override
    public final void didDisplayInterstitial(String location) {
        // Here super runs before notifyShown, the reverse of the click and close handlers.
        super.didDisplayInterstitial(location);
        adapter.notifyShown();
    }

    @Override
    public final void didFailToLoadInterstitial(String location,
            CBError.CBImpressionError error) {
        super.didFailToLoadInterstitial(location, error);
        // The code is the CBImpressionError ordinal, so it depends on the constant's position in
        // that enum. Unlike didCacheInterstitial, caching is cleared only after notifying.
        adapter.notifyFailedWithCode(error.ordinal());
        adapter.caching = false;
    }

    @Override
    public final boolean shouldDisplayInterstitial(String location) {
        // The location received is ignored. The superclass is always asked about Home Screen, the
        // adapter's only location.
        return super.shouldDisplayInterstitial("Home Screen");
    }

    private ChartboostAdapter adapter;
}

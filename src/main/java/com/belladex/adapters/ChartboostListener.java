package com.belladex.adapters;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Maps delegate callbacks onto adapter notifications. Clicks and closes of interstitials,
 * more-apps and rewarded video are all reported the same way.
 */
final class ChartboostListener extends ChartboostDelegate {

    ChartboostListener(ChartboostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void didCacheInterstitial(String paramString) {
        // notifyLoaded runs while caching is still true, so handlers at that moment see isLoading
        // as true.
        adapter.notifyLoaded();
        adapter.caching = false;
        super.didCacheInterstitial(paramString);
    }

    @Override
    public final void didClickInterstitial(String paramString) {
        adapter.notifyClicked();
        super.didClickInterstitial(paramString);
    }

    @Override
    public final void didClickMoreApps(String paramString) {
        adapter.notifyClicked();
        super.didClickMoreApps(paramString);
    }

    @Override
    public final void didClickRewardedVideo(String paramString) {
        adapter.notifyClicked();
        super.didClickRewardedVideo(paramString);
    }

    @Override
    public final void didCloseInterstitial(String paramString) {
        adapter.notifyClosed();
        super.didCloseInterstitial(paramString);
    }

    @Override
    public final void didCloseMoreApps(String paramString) {
        adapter.notifyClosed();
        super.didCloseMoreApps(paramString);
    }

    @Override
    public final void didCloseRewardedVideo(String paramString) {
        adapter.notifyClosed();
        super.didCloseRewardedVideo(paramString);
    }

    @Override
    public final void didDisplayInterstitial(String paramString) {
        // The superclass runs first, then the adapter is told the ad was shown.
        super.didDisplayInterstitial(paramString);
        adapter.notifyShown();
    }

    @Override
    public final void didFailToLoadInterstitial(String paramString,
            CBError.CBImpressionError paramCBImpressionError) {
        super.didFailToLoadInterstitial(paramString, paramCBImpressionError);
        // The reported code is the error's ordinal in CBImpressionError, and the error must be
        // non-null. The pending flag clears only after handlers have run.
        adapter.notifyFailedWithCode(paramCBImpressionError.ordinal());
        adapter.caching = false;
    }

    @Override
    public final boolean shouldDisplayInterstitial(String paramString) {
        // Ignores the location passed in and always asks about "Home Screen", the only location
        // the adapter uses.
        return super.shouldDisplayInterstitial("Home Screen");
    }

    private ChartboostAdapter adapter;
}

/*
 * Drives the static Chartboost SDK as an interstitial adapter of type 1, forwarding each activity
 * lifecycle call and the back key to it. The ChartboostListener set as delegate in initialize
 * reports results back and resets caching.
 */
package com.belladex.adapters;

import android.app.Activity;

import com.belladex.core.AdProvider;
import com.chartboost.sdk.Chartboost;

/**
 * Every SDK call uses the single location "Home Screen". Readiness is asked of the SDK, while
 * caching only tracks a pending request.
 */
public final class ChartboostAdapter extends AdapterBase {

    /**
     * Set by cacheAd. Cleared by showAd, or by the listener when caching succeeds or fails.
     * isLoading returns it directly.
     */
    boolean caching;

    public ChartboostAdapter(AdProvider provider, AdSettings settings) {
        super(provider, settings);
    }

    @Override protected final Class getSdkClass() {
        return Chartboost.class;
    }

    @Override protected final int getAdType() {
        return 1;
    }

    @Override
    public final void initialize(Activity activity) {
        Chartboost.startWithAppId(activity, getAppId(), getAppKey());
        Chartboost.setDelegate(new ChartboostListener(this));
        // initialize calls Chartboost.onStart itself, in addition to the adapter's own onStart
        // hook.
        Chartboost.onStart(activity);
    }

    @Override
    public final void onCreate(Activity activity) {
        Chartboost.onCreate(activity);
    }

    @Override
    public final void showAd() {
        Chartboost.showInterstitial("Home Screen");
        // caching is cleared here as well, so a show issued while a request is pending makes
        // isLoading false at once.
        caching = false;
    }

    @Override
    public final void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    @Override
    public final void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    @Override
    public final boolean isAdReady() {
        return Chartboost.hasInterstitial("Home Screen");
    }

    @Override
    public final void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    @Override
    public final boolean isLoading() {
        return caching;
    }

    @Override
    public final void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public final void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    @Override public final boolean onBackPressed() {
        // Returns the SDK's own answer, so the caller learns whether the back press was consumed
        // by the SDK.
        return Chartboost.onBackPressed();
    }

    @Override public final void cacheAd() {
        Chartboost.cacheInterstitial("Home Screen");
        caching = true;
    }
}

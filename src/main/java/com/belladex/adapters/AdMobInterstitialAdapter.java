package com.belladex.adapters;

import android.app.Activity;

import com.belladex.core.AdProvider;
import com.belladex.core.AdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * loading marks a request in flight. cacheAd sets it; AdMobListener.onAdLoaded, onAdFailedToLoad and showAd clear it.
 */
public final class AdMobInterstitialAdapter extends AdapterBase {

    boolean loading;

    public AdMobInterstitialAdapter(AdProvider provider, AdSettings settings) {
        super(provider, settings);
    }

    @Override protected final Class getSdkClass() {
        return InterstitialAd.class;
    }

    @Override protected final int getAdType() {
        return 1;
    }

    @Override
    public final void initialize(Activity activity) {
        // initialize must run before cacheAd, showAd, isAdReady or isLoading, since all of them
        // use interstitial.
        interstitial = new InterstitialAd(activity);
        interstitial.a(getAppId());
        interstitial.setAdListener(new AdMobListener(this));
    }

    @Override
    public final void onCreate(Activity activity) {
    }

    @Override
    public final void cacheAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Test devices are added only in test mode. The returned list is cast to strings without a
        // check.
        if (AdsManager.isTestMode()) {
            for (String testDevice : (List<String>) AdsManager.getTestDevices()) {
                builder.b(testDevice);
            }
        }
        interstitial.loadAd(builder.a());
        // Stays set until onAdLoaded, onAdFailedToLoad or showAd clears it.
        loading = true;
    }

    @Override
    public final void showAd() {
        interstitial.b();
        loading = false;
    }

    @Override
    public final void onStart(Activity activity) {
    }

    @Override
    public final void onResume(Activity activity) {
    }

    @Override
    public final boolean isAdReady() {
        return interstitial.a();
    }

    @Override
    public final void onPause(Activity activity) {
    }

    @Override
    public final boolean isLoading() {
        // True only when an ad has been requested but is not yet ready. Once the ad is ready, this
        // reads false even if loading is still set.
        return !interstitial.a() && loading;
    }

    @Override
    public final void onStop(Activity activity) {
    }

    @Override
    public final void onDestroy(Activity activity) {
    }

    @Override public final boolean onBackPressed() {
        return false;
    }

    private InterstitialAd interstitial;
}

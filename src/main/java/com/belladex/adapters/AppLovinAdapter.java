/*
 * Wraps the AppLovin SDK as an interstitial adapter of type 1. initialize creates the sdk
 * instance. cacheAd then sends a request with this object as the callback, and adReceived or
 * failedToReceiveAd ends it by clearing loading and notifying. The received ad is held until
 * showAd builds a view for the current activity, attaches AppLovinClickListener,
 * AppLovinDisplayListener and this adapter, and hands the ad over. Readiness is simply whether an
 * ad is held.
 */
package com.belladex.adapters;

import android.app.Activity;

import com.belladex.core.AdProvider;
import com.belladex.core.AdsManager;
import com.applovin.c.a_2;
import com.applovin.c.d;
import com.applovin.c.f;
import com.applovin.c.l;
import com.applovin.c.m;

public final class AppLovinAdapter extends AdapterBase implements d {

    public AppLovinAdapter(AdProvider provider, AdSettings settings) {
        super(provider, settings);
    }

    @Override protected final Class getSdkClass() {
        return l.class;
    }

    @Override protected final int getAdType() {
        return 1;
    }

    @Override
    public final void initialize(Activity activity) {
        // initialize must run before cacheAd or showAd, since both use sdk.
        sdk = l.b(getAppKey(), new m(), activity);
        sdk.j();
    }

    @Override
    public final void onCreate(Activity activity) {
    }

    @Override
    public final void showAd() {
        if (adView != null && adView.b()) {
            adView.c();
        }
        Activity activity = AdsManager.getCurrentActivity();
        adView = com.applovin.adview.c.a(sdk, activity);
        adView.a(new AppLovinClickListener(this));
        adView.a(new AppLovinDisplayListener(this));
        adView.a(this);
        adView.a(ad);
        // Clearing ad makes isAdReady false after one show, so each received ad reaches only one
        // view. Another cacheAd is needed before the next show.
        ad = null;
    }

    @Override
    public final void onStart(Activity activity) {
    }

    @Override
    public final void onResume(Activity activity) {
    }

    @Override
    public final boolean isAdReady() {
        return ad != null;
    }

    @Override
    public final void onPause(Activity activity) {
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final void onStop(Activity activity) {
    }

    @Override
    public final void onDestroy(Activity activity) {
    }

    @Override
    public final void adReceived(a_2 ad) {
        this.ad = ad;
        loading = false;
        notifyLoaded();
    }

    @Override
    public final void failedToReceiveAd(int errorCode) {
        loading = false;
        notifyFailedWithCode(errorCode);
    }

    @Override public final boolean onBackPressed() {
        return false;
    }

    @Override public final void cacheAd() {
        loading = true;

        sdk.d().a(f.c, this);
    }

    private l sdk;
    private boolean loading;
    private a_2 ad;
    private com.applovin.adview.d adView;
}

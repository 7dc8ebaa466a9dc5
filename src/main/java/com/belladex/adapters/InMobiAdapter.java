/*
 * Wraps InMobi as an interstitial adapter of type 1. initialize passes the app id to the SDK and
 * builds a first interstitial. cacheAd replaces that interstitial with a new one bound to the
 * current activity, each with its own InMobiListener, then calls b() on it. Readiness and loading
 * are both read from the interstitial's state against the READY and LOADING constants, so the
 * adapter keeps no flags.
 */
package com.belladex.adapters;

import android.app.Activity;

import com.belladex.core.AdProvider;
import com.belladex.core.AdsManager;
import com.inmobi.a.f_2;
import com.inmobi.b.c;

public final class InMobiAdapter extends AdapterBase {

    public InMobiAdapter(AdProvider provider, AdSettings settings) {
        super(provider, settings);
    }

    @Override protected final Class getSdkClass() {
        return f_2.class;
    }

    @Override protected final int getAdType() {
        return 1;
    }

    @Override
    public final void initialize(Activity activity) {
        f_2.a(activity, getAppId());
        createInterstitial(activity);
    }

    @Override
    public final void onCreate(Activity activity) {
    }

    /**
     * Replaces the field, so afterwards isAdReady, isLoading and showAd act only on the new
     * object.
     */
    private void createInterstitial(Activity activity) {
        interstitial = new c(activity, getAppId());
        interstitial.a(new InMobiListener(this));
    }

    @Override
    public final void showAd() {
        interstitial.c();
    }

    @Override
    public final void onStart(Activity activity) {
    }

    @Override
    public final void onResume(Activity activity) {
    }

    @Override
    public final boolean isAdReady() {
        return this.interstitial.a() == c.a_2.READY;
    }

    @Override
    public final void onPause(Activity activity) {
    }

    @Override
    public final boolean isLoading() {
        return interstitial.a() == c.a_2.LOADING;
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

    @Override public final void cacheAd() {
        createInterstitial(AdsManager.getCurrentActivity());
        interstitial.b();
    }

    private c interstitial;
}

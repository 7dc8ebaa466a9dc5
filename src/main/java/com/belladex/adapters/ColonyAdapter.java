/*
 * Adapts the AdColony SDK as an ad source of type 2, where the other adapters here use type 1.
 * initialize passes the app id and key to the SDK with a fixed option string and registers a
 * ColonyListener. showAd attaches a fresh ColonyListener for each show. There is no separate load
 * step: readiness comes only from the available flag, isLoading is always false, and cacheAd can
 * only report failure.
 */
package com.belladex.adapters;

import android.app.Activity;

import com.belladex.core.AdProvider;
import com.jirbo.adcolony.f;
import com.jirbo.adcolony.s;

public final class ColonyAdapter extends AdapterBase {

    /**
     * Written by ColonyListener when availability changes; read by isAdReady and cacheAd.
     */
    boolean available;

    public ColonyAdapter(AdProvider provider, AdSettings settings) {
        super(provider, settings);
    }

    @Override protected final Class getSdkClass() {
        return f.class;
    }

    @Override protected final int getAdType() {
        return 2;
    }

    @Override
    public final void initialize(Activity activity) {
        f.a(activity, "version:1.0,store:google", getAppId(), getAppKey());
        f.a(new ColonyListener(this));
    }

    @Override
    public final void onCreate(Activity activity) {

    }

    @Override
    public final void showAd() {
        new s(getAppKey()).a(new ColonyListener(this)).f();
    }

    @Override
    public final void onStart(Activity activity) {
    }

    @Override
    public final void onResume(Activity activity) {
        f.a(activity);
    }

    @Override
    public final boolean isAdReady() {
        return available;
    }

    @Override
    public final void onPause(Activity activity) {
        f.c();
    }

    @Override
    public final boolean isLoading() {
        return false;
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
        if (!available) {
            // report a failure while no ad is available
            notifyFailed();
        }
    }
}

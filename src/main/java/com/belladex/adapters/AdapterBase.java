/*
 * Wraps one network's SDK behind a shared face. The app forwards each activity lifecycle step
 * through the on... methods and drives loading and display through cacheAd, isLoading, isAdReady
 * and showAd. The subclass reports each SDK event through the notify methods. Each notify method
 * passes this adapter to the single AdProvider given at construction, so one provider can tell
 * which network spoke. The ids come from the AdSettings the adapter was built with.
 */
package com.belladex.adapters;

import android.app.Activity;

import com.belladex.core.AdProvider;

/**
 * One ad network behind a common face: the activity's lifecycle is passed on, ads are cached and
 * shown, and whatever the network reports is passed on to the provider.
 */
public abstract class AdapterBase {

    protected AdapterBase(AdProvider provider, AdSettings settings) {
        this.provider = provider;
        this.settings = settings;
    }

    /**
     * Both fields are final, so an adapter's ids stay the same for its whole life.
     */
    protected final String getAppId() {
        return settings.getAppId();
    }

    protected final String getAppKey() {
        return settings.getAppKey();
    }

    /** The network's SDK class the adapter drives. */
    protected abstract Class getSdkClass();

    /** 1 for interstitials, 2 for video ads. */
    protected abstract int getAdType();

    public abstract void initialize(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    /** Whether the press was taken by the ad. */
    public abstract boolean onBackPressed();

    public abstract void cacheAd();

    public abstract void showAd();

    public abstract boolean isAdReady();

    public abstract boolean isLoading();

    protected final void notifyLoaded() {
        provider.onAdLoaded(this);
    }

    protected final void notifyShown() {
        provider.onAdShown(this);
    }

    protected final void notifyClicked() {
        provider.onAdClicked(this);
    }

    protected final void notifyClosed() {
        provider.onAdClosed(this);
    }

    /**
     * The three failure forms differ only in the error string sent: null here, the code in decimal
     * in notifyFailedWithCode (403 becomes "403"), or the message as given.
     */
    protected final void notifyFailed() {
        provider.onAdFailed(this, null);
    }

    protected final void notifyFailedWithCode(int code) {
        provider.onAdFailed(this, String.valueOf(code));
    }

    protected final void notifyFailedWithMessage(String message) {
        provider.onAdFailed(this, message);
    }

    /**
     * Every event of this adapter goes to this one provider; there is no way to swap it after
     * construction.
     */
    private final AdProvider provider;
    private final AdSettings settings;
}

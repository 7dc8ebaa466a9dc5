/*
 * Lazy singleton holding one shared AdRequest, which loadAd hands to any AdView. Both statics are
 * created on first use without synchronization. The Context given to getAdRequest is not used.
 */
package com.ixleza;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdHelper {

    private static AdHelper instance;
    private static AdRequest adRequest;

    public static AdHelper getInstance(Context cx) {
        if (instance == null)
            instance = new AdHelper(cx.getApplicationContext());
        return instance;
    }

    public static AdRequest getAdRequest(Context cx) {
        if (adRequest == null)
            adRequest = new AdRequest.Builder().a();
        return adRequest;
    }

    private AdHelper(Context cx) {

    }

    public void loadAd(Context cx, AdView adView) {
        adView.loadAd(getAdRequest(cx));
    }
}

/*
 * Receives every adapter's network events. Each call names the adapter it came from, so one
 * provider can serve several networks and keep them apart.
 */
package com.belladex.core;

import com.belladex.adapters.AdapterBase;

/**
 * Told by an adapter what its network reports.
 */
public interface AdProvider {

    void onAdLoaded(AdapterBase adapter);

    void onAdShown(AdapterBase adapter);

    void onAdClicked(AdapterBase adapter);

    void onAdClosed(AdapterBase adapter);

    /**
     * error is the network's error code in digits or its error text, null when it gave neither.
     */
    void onAdFailed(AdapterBase adapter, String error);
}

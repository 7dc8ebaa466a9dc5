/*
 * Keeps the pair of ids one ad network issued, fixed at construction, for the adapter that talks
 * to that network.
 */
package com.belladex.adapters;

/**
 * The ids one ad network gave this app: its app id and its app key (signature or zone).
 */
public final class AdSettings {

    public AdSettings(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Package-private, so only code in this package, such as AdapterBase, reads the ids.
     */
    final String getAppId() {
        return appId;
    }

    final String getAppKey() {
        return appKey;
    }

    private final String appId;
    private final String appKey;
}

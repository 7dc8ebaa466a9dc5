/*
 * Writes request params into the caller's map in a fixed order: device fields, then extras, then
 * the time stamp. A later write wins over an earlier one with the same key.
 */
package com.inmobi.network;

import android.os.Build;

import java.util.Locale;
import java.util.Map;

/**
 * Fills a request's params: the device's (when asked for), the given extra ones and the time.
 */
public class ParamsHelper {
    public static void fillParams(Map<String, Object> params, Map<String, ?> extra, boolean withDevice) {
        if (withDevice) {
            params.put("os", "Android");
            params.put("osv", Build.VERSION.RELEASE);
            params.put("model", Build.MODEL);
            params.put("locale", Locale.getDefault().toString());
        }
        if (extra != null) {
            // Extras come after the device fields, so an extra "os" or "model" replaces the
            // device's value.
            params.putAll(extra);
        }
        // Runs last, so "ts" is always the current time even if extra held its own "ts".
        updateParams(params);
    }

    /**
     * Brings the params that change up to date: the time of the request.
     */
    public static void updateParams(Map<String, Object> params) {
        params.put("ts", System.currentTimeMillis());
    }

    public static void clearParams(Map<String, Object> params) {
        params.clear();
    }
}

/*
 * Holds static state that every adapter reads: the activity ads appear on and the test-request
 * settings. Nothing here is per adapter, so a change made by one caller is seen by all of them at
 * once.
 */
package com.belladex.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the adapters share: the activity ads show on, and whether requests are test requests and
 * for which devices.
 */
public final class AdsManager {

    /**
     * Null until setCurrentActivity is first called.
     */
    private static Activity currentActivity;
    private static boolean testMode;
    /**
     * Starts as an empty list, so getTestDevices before any setTestMode call gives an empty list
     * rather than null.
     */
    private static List testDevices = new ArrayList();

    private AdsManager() {
    }

    /** The app calls this as each of its activities comes to the front. */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Keeps the given list object itself, so later changes to that list show through
     * getTestDevices; a null list is kept as null.
     */
    public static void setTestMode(boolean on, List devices) {
        testMode = on;
        testDevices = devices;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static List getTestDevices() {
        return testDevices;
    }
}

/*
 * Application subclass that keeps the application context in a static field and hands out one
 * analytics Tracker per TrackerType, creating each on its first request.
 */
package com.Dortara;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.Valrerex.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class SlideshowApp extends Application
{
	public enum TrackerType
	{
		APP_TRACKER, 
		GLOBAL_TRACKER,
        E_COMMERCE_TRACKER,
	}

	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	/**
	 * Null until onCreate runs; getAppContext returns it as it stands.
	 */
	private static Context appContext;
	AdRequest adRequest;



	@Override
	public void onCreate()
	{
		super.onCreate();
		appContext = getApplicationContext();
		
		adRequest = new AdRequest.Builder().build();

	}

	@Override
	public void onLowMemory()
	{
		Log.d("memory", "memory is getting low, system needs memory");
		System.gc();
		super.onLowMemory();
	}

	/**
	 * Synchronized so two callers cannot both create a tracker for the same type. Every type is
	 * built from the same app_tracker configuration.
	 */
	public synchronized Tracker getTracker(TrackerType trackerId)
	{
		if (!trackers.containsKey(trackerId))
		{

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
				Tracker t = analytics.newTracker(R.xml.app_tracker);
				trackers.put(trackerId, t);

		}
		return trackers.get(trackerId);
	}
	
	   public static Context getAppContext() {
	        return appContext;
	    }
}

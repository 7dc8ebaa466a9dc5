/*
 * Exercises ChartboostAdapter through its whole lifecycle against a provider that prints each
 * callback it receives. The calls must come in the order initialize, cacheAd, isAdReady, showAd.
 * Readiness is printed once before and once after Chartboost.onNetworkLoaded answers, and showAd
 * comes last.
 */
package com.belladex;

import android.app.Activity;

import com.belladex.adapters.AdSettings;
import com.belladex.adapters.AdapterBase;
import com.belladex.adapters.ChartboostAdapter;
import com.belladex.core.AdProvider;
import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs an ad adapter through initialize, cacheAd, isAdReady and showAd, printing what reaches its
 * provider. Run: mvn -q test -Dtest=AdapterExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each callback prints one line, so the output lists, in order, what the adapter reported
		// to its provider.
		AdProvider provider = new AdProvider() {
			public void onAdLoaded(AdapterBase a) { System.out.println("provider: loaded"); }
			public void onAdShown(AdapterBase a) { System.out.println("provider: shown"); }
			public void onAdClicked(AdapterBase a) { System.out.println("provider: clicked"); }
			public void onAdClosed(AdapterBase a) { System.out.println("provider: closed"); }
			public void onAdFailed(AdapterBase a, String error) { System.out.println("provider: failed " + error); }
		};
		AdapterBase ad = new ChartboostAdapter(provider, new AdSettings("app-id", "app-signature"));
		// initialize gets the activity before cacheAd requests anything.
		ad.initialize(activity);
		ad.cacheAd();
		System.out.println("ready: " + ad.isAdReady());
		// the stand-in fetches nothing: here the network answers with an ad
		Chartboost.onNetworkLoaded("Home Screen");
		// Printed again after the network answer, so the two lines show readiness before and after
		// the ad arrives.
		System.out.println("ready: " + ad.isAdReady());
		// showAd is called last, after the ready check. Any shown, clicked or closed lines come
		// from this call.
		ad.showAd();
	}
}

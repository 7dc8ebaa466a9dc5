/*
 * Drives each ad adapter through load, show, click, close and failure by calling its network
 * object's callback methods directly, and logs every callback the adapter forwards to one shared
 * AdProvider stub. Each log entry also records the adapter's isLoading and isAdReady at that
 * moment. The expected strings therefore fix both the order of the callbacks and the state the
 * adapter shows while it reports them. expect checks the log and clears it, so a test can check
 * its events in stages. setUp registers a fresh Robolectric activity with AdsManager and turns
 * test mode off, so only adMob, which turns it on itself, runs in test mode.
 */
package com.belladex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.c.l;
import com.belladex.core.AdProvider;
import com.belladex.core.AdsManager;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.b.a_2;
import com.inmobi.b.c;
import com.jirbo.adcolony.f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each adapter passes its network's answers on to the provider as it maps them. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private Activity activity;
	/** What reached the provider, each with the adapter's isLoading and isAdReady at that moment. */
	private final List<String> heard = new ArrayList<String>();
	/**
	 * Every callback goes through hear, so the order of heard is the order in which the adapter
	 * called the provider.
	 */
	private final AdProvider provider = new AdProvider() {
		public void onAdLoaded(AdapterBase a) { hear(a, "loaded"); }
		public void onAdShown(AdapterBase a) { hear(a, "shown"); }
		public void onAdClicked(AdapterBase a) { hear(a, "clicked"); }
		public void onAdClosed(AdapterBase a) { hear(a, "closed"); }
		public void onAdFailed(AdapterBase a, String error) { hear(a, "failed " + error); }
	};

	/**
	 * Flags are appended only when true: a load told while still loading and already ready gives
	 * "loaded loading ready", and one with both flags false gives just the event, such as "failed
	 * 3".
	 */
	private void hear(AdapterBase a, String event) {
		heard.add(event + (a.isLoading() ? " loading" : "") + (a.isAdReady() ? " ready" : ""));
	}

	/**
	 * The whole log must equal the list in order, so an extra, missing or reordered event fails.
	 * Clearing afterwards means the next expect sees only later events.
	 */
	private void expect(String... events) {
		assertEquals(Arrays.asList(events), heard);
		heard.clear();
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, not its superclasses, so the name
	 * must be declared in the adapter class. The cast is unchecked: a wrong type fails where the
	 * result is assigned.
	 */
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsManager.setCurrentActivity(activity);
		AdsManager.setTestMode(false, new ArrayList());
	}

	@Test
	public void adMob() throws Exception {
		// The device list given here must reach the request the adapter builds, as checked a few
		// lines below.
		AdsManager.setTestMode(true, Arrays.asList("device-1"));
		AdMobInterstitialAdapter ad = new AdMobInterstitialAdapter(provider, new AdSettings("unit", null));
		ad.initialize(activity);
		ad.cacheAd();
		// The field is read only after cacheAd, when the adapter has created its network object.
		InterstitialAd network = field(ad, "interstitial");
		assertEquals("unit", network.getAdUnitId());
		assertEquals(Arrays.asList("device-1"), network.getPendingRequest().getTestDevices());
		assertTrue(ad.isLoading());
		// After the load the adapter reads ready but no longer loading. After showAd the later
		// events carry neither flag.
		network.onNetworkLoaded();
		ad.showAd();
		network.onUserClicked();
		network.onUserClosed();
		expect("loaded ready", "shown", "clicked", "closed");
		// The failure is fired on the object read after the first cacheAd, so the second request
		// has to go through that same interstitial.
		ad.cacheAd();
		network.onNetworkFailed(3);
		// a failed request is no longer in flight
		expect("failed 3");
	}

	@Test
	public void appLovin() throws Exception {
		AppLovinAdapter ad = new AppLovinAdapter(provider, new AdSettings(null, "key-1"));
		ad.initialize(activity);
		com.applovin.c.e network = l.b("key-1", null, null).d();
		ad.cacheAd();
		assertTrue(ad.isLoading());
		network.onNetworkLoaded();
		ad.showAd();
		((com.applovin.adview.d) field(ad, "adView")).onUserClicked();
		// the ad reads ready until the view has it
		expect("loaded ready", "shown ready", "clicked");
		ad.cacheAd();
		network.onNetworkLoaded();
		// a new show closes the view still showing
		ad.showAd();
		((com.applovin.adview.d) field(ad, "adView")).c();
		// The earlier view's close is reported before the new shown, and both while the new ad
		// still reads ready.
		expect("loaded ready", "closed ready", "shown ready", "closed");
		ad.cacheAd();
		// The network's error code reaches the provider unchanged, as the error string "204".
		network.onNetworkFailed(204);
		expect("failed 204");
	}

	@Test
	public void chartboost() {
		ChartboostAdapter ad = new ChartboostAdapter(provider, new AdSettings("app", "signature"));
		ad.initialize(activity);
		ad.cacheAd();
		assertTrue(ad.isLoading());
		// The load is announced for "Home Screen", and the adapter has to accept that location for
		// the load to be reported.
		Chartboost.onNetworkLoaded("Home Screen");
		assertFalse(ad.isLoading());
		ad.showAd();
		Chartboost.onUserClicked();
		// The first back press during the show is consumed and reported as "closed". The second
		// returns false because nothing is showing any more.
		assertTrue(ad.onBackPressed());
		assertFalse(ad.onBackPressed());
		// caching still reads true while the load is told
		expect("loaded loading ready", "shown", "clicked", "closed");
		ad.cacheAd();
		Chartboost.onNetworkFailed("Home Screen", CBError.CBImpressionError.NO_AD_FOUND);
		// isLoading is false once the callback returns, although the expect below shows the
		// failure was reported while it still read true. NO_AD_FOUND reaches the provider as "3".
		assertFalse(ad.isLoading());
		expect("failed 3 loading");
	}

	@Test
	public void colony() {
		ColonyAdapter ad = new ColonyAdapter(provider, new AdSettings("app", "zone"));
		ad.initialize(activity);
		ad.cacheAd();
		// The first event is a failure with a null error. After that, loaded, shown and closed all
		// read ready, because the zone stays available until it is turned off below.
		f.onNetworkAvailability("zone", true);
		ad.cacheAd();
		ad.showAd();
		f.onUserClosed();
		f.onNetworkAvailability("zone", false);
		assertFalse(ad.isAdReady());
		// the loss is told while the ad still reads ready
		expect("failed null", "loaded ready", "shown ready", "closed ready", "failed null ready");
	}

	@Test
	public void inMobi() throws Exception {
		InMobiAdapter ad = new InMobiAdapter(provider, new AdSettings("app", null));
		ad.initialize(activity);
		// A fresh adapter is neither loading nor ready until cacheAd is called.
		assertFalse(ad.isLoading() || ad.isAdReady());
		ad.cacheAd();
		assertTrue(ad.isLoading());
		c network = field(ad, "interstitial");
		network.onNetworkLoaded();
		ad.showAd();
		network.onUserClicked();
		network.onUserClosed();
		expect("loaded ready", "shown", "clicked", "closed");
		ad.cacheAd();
		((c) field(ad, "interstitial")).onNetworkLoaded();
		// a new cacheAd drops the ad not shown
		ad.cacheAd();
		assertFalse(ad.isAdReady());
		((c) field(ad, "interstitial")).onNetworkFailed(a_2.NO_FILL);
		expect("loaded ready", "failed NO_FILL");
	}
}

/*
 * Stand-in for the AppLovin SDK's ad service under its obfuscated name e (an ad service, not
 * rebuilt). Nothing is fetched: a load waits until its caller reports what the network answered,
 * an ad of the size asked for or an error code.
 */
package com.applovin.c;

public class e {

	private d pending;
	private f pendingSize;
	private long lastId;

	/** Asks for an ad of the size (the SDK's loadNextAd); an earlier request still waiting is dropped. */
	public void a(f size, d listener) {
		pendingSize = size;
		pending = listener;
	}

	/** The network answered the waiting request with an ad. */
	public void onNetworkLoaded() {
		d listener = pending;
		if (listener == null)
			return;
		pending = null;
		listener.adReceived(new Ad(++lastId, pendingSize));
	}

	/** The network answered the waiting request with an error code. */
	public void onNetworkFailed(int errorCode) {
		d listener = pending;
		if (listener == null)
			return;
		pending = null;
		listener.failedToReceiveAd(errorCode);
	}

	private static final class Ad implements a_2 {

		private final long id;
		private final f size;

		Ad(long id, f size) {
			this.id = id;
			this.size = size;
		}

		public long a() {
			return id;
		}

		public f b() {
			return size;
		}

		public g c() {
			return g.a;
		}
	}
}

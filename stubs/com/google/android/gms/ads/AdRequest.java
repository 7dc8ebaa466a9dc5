/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service, not rebuilt): a request holds
 * the test devices it names and nothing is sent anywhere.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

	private final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public List<String> getTestDevices() {
		return testDevices;
	}

	public static class Builder {

		private final List<String> testDevices = new ArrayList<String>();

		/** Adds a test device (the SDK's addTestDevice). */
		public Builder b(String device) {
			testDevices.add(device);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices));
		}

		/** build() under the SDK's obfuscated name. */
		public AdRequest a() {
			return build();
		}
	}
}

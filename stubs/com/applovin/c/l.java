/*
 * Stand-in for the AppLovin SDK under its obfuscated name l (an ad service, not rebuilt): one
 * instance per SDK key, holding its ad service.
 */
package com.applovin.c;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class l {

	private static final Map<String, l> instances = new HashMap<String, l>();

	private final e adService = new e();

	/** The SDK instance for the key (the SDK's getInstance). */
	public static synchronized l b(String key, m settings, Context context) {
		l sdk = instances.get(key);
		if (sdk == null) {
			sdk = new l();
			instances.put(key, sdk);
		}
		return sdk;
	}

	/** Starts the SDK (the SDK's initializeSdk): this stand-in has nothing to start. */
	public void j() {
	}

	/** The ad service (the SDK's getAdService). */
	public e d() {
		return adService;
	}
}

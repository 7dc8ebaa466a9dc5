/*
 * Builds the strings the requests send. getUserAgent prefers the system's agent and falls back to
 * one made from the build fields. toDelimitedString first turns the params into strings through
 * toStringMap and then URL-encodes and joins them. Any null value therefore never reaches the
 * encoder.
 */
package com.inmobi.commons;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the requests: the user agent they send and the forms of their params.
 */
public class CommonUtils {
	/**
	 * The user agent of this device: the system's own, else one built from the device's build.
	 */
	public static String getUserAgent() {
		String agent = System.getProperty("http.agent");
		// An empty property counts as missing. For example, with release "9" and model "X1" the
		// fallback is "Dalvik (Linux; U; Android 9; X1)".
		if (agent == null || agent.length() == 0) {
			agent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		}
		return agent;
	}

	/**
	 * The map with each value as its string form; null values are left out.
	 */
	public static Map<String, String> toStringMap(Map<String, ?> map) {
		// A HashMap, so the order of entries is not kept; toDelimitedString inherits that order.
		Map<String, String> strings = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : map.entrySet()) {
			if (e.getValue() != null) {
				strings.put(e.getKey(), e.getValue().toString());
			}
		}
		return strings;
	}

	/**
	 * The map as key=value pairs joined by the delimiter, keys and values URL-encoded.
	 */
	public static String toDelimitedString(Map<String, ?> map, String delimiter) {
		StringBuilder out = new StringBuilder();
		try {
			// Keys and values are encoded with URLEncoder, where a space becomes "+". For example,
			// {a="x y", b=2} with "&" gives "a=x+y&b=2" or "b=2&a=x+y", and a null value is
			// dropped entirely.
			for (Map.Entry<String, String> e : toStringMap(map).entrySet()) {
				if (out.length() > 0) {
					out.append(delimiter);
				}
				out.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		return out.toString();
	}
}

/*
 * Captures an event's name and the wall-clock time of construction, and renders both as a JSON
 * object on request.
 */
package com.inmobi.eventqueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The metadata of an event: its name and when it happened.
 */
public class EventHeader {
	private final String name;
	private final long time;

	public EventHeader(String name) {
		this.name = name;
		// Milliseconds since 1970, taken when the header is built, not when it is sent.
		this.time = System.currentTimeMillis();
	}

	/**
	 * Builds a new object on each call, with the same name and time every time.
	 */
	public JSONObject getContent() throws JSONException {
		JSONObject content = new JSONObject();
		content.put("name", name);
		content.put("time", time);
		return content;
	}
}

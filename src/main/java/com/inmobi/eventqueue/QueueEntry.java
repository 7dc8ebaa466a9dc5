package com.inmobi.eventqueue;

import com.inmobi.commons.Logger;

import org.json.JSONObject;

/**
 * This represents an entry in the event queue
 * 
 */
public class QueueEntry {
	private EventHeader header;
	private JSONObject body;

	/**
	 * Creates a queue entry along with its metadata
	 * 
	 * @param header
	 *            The header for this event
	 * @param body
	 *            The event information
	 */
	public QueueEntry(EventHeader header, JSONObject body) {
		this.header = header;
		this.body = body;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("header", header.getContent());
			json.put("body", body);
		} catch (Exception e) {
			Logger.debug(
					"[AdNet]-4.5.5",
					"Unable to log json.",
					e);
		}
		return json.toString();
	}
}

package com.inmobi.eventqueue;

import com.inmobi.commons.Logger;

/**
 * This class provides an in memory queue for queueing analytics events before they are uploaded
 */
public class EventQueue {
	private StringBuffer entries = new StringBuffer();
	private long count = 0;

	/**
	 * Returns the number of entries in the queue
	 * 
	 * @return The number of entries in the queue
	 */
	long getCount() {
		return count;
	}

	/**
	 * Add an entry to the end of the queue
	 * 
	 * @param entry
	 *            The entry to add
	 */
	public void add(QueueEntry entry) {
		synchronized (this.entries) {
			this.entries.append(entry.toString()).append(',');
			count++;
		}
	}

	/**
	 * Get the current queue as a string of json entries, each followed by a
	 * comma
	 * 
	 * @return The queue as a string of json entries
	 */
	public String readAll() {
		Logger.verbose("[AdNet]-4.5.5", "Reading from queue");
		synchronized (this.entries) {
			return this.entries.toString();
		}
	}

	/**
	 * Clears the queue
	 */
	public void clear() {
		Logger.verbose("[AdNet]-4.5.5", "Resetting queue");
		synchronized (this.entries) {
			this.entries.setLength(0);
			count = 0;
		}
	}
}

/*
 * Turns a queue of comma-terminated JSON entries into one posted array. resetWriteTimeout arms a
 * timer that runs upload after the longest wait. flush and onQueueLimitReached call upload
 * directly. upload empties the queue before posting, so a failed batch is not put back and reaches
 * only the callback.
 */
package com.inmobi.eventqueue;

import com.inmobi.commons.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uploads the queue's entries as one batch, a JSON array, to the batcher's URL: when the batcher
 * asks, when the queue is full, and when no entry was written for the longest wait.
 */
public class BatchUploader {
	/**
	 * One daemon timer thread is shared by every uploader. It runs all their timeouts in turn and
	 * does not keep the process alive.
	 */
	private static final Timer writeTimer = new Timer("BatchUploader", true);

	BatchSettings settings;
	private final String url;
	private final EventQueue queue;
	private final Callback callback;
	/**
	 * Seconds, not milliseconds; volatile because timer and caller threads read it.
	 */
	private volatile long lastUploadTime = System.currentTimeMillis() / 1000;
	private TimerTask writeTimeout;

	/**
	 * memThreshBytes, the memory the queue may take, is not checked: the queue's count limit bounds it.
	 */
	public BatchUploader(int memThreshBytes, String url, EventQueue queue, BatchSettings settings) {
		this(memThreshBytes, url, queue, settings, null);
	}

	public BatchUploader(int memThreshBytes, String url, EventQueue queue, BatchSettings settings,
			Callback callback) {
		this.url = url;
		this.queue = queue;
		this.settings = settings;
		this.callback = callback;
	}

	long getPendingCount() {
		return queue.getCount();
	}

	/**
	 * The time of the last upload, in seconds since 1970; the batcher's creation before the first.
	 */
	long getLastUploadTime() {
		return lastUploadTime;
	}

	/**
	 * Restarts the wait after which the entries written so far are uploaded.
	 */
	void resetWriteTimeout() {
		// Locks the shared timer, so the cancel and the replacement of writeTimeout do not
		// interleave between threads. Each reset pushes the upload back by the full wait.
		synchronized (writeTimer) {
			if (writeTimeout != null) {
				writeTimeout.cancel();
			}
			writeTimeout = new TimerTask() {
				public void run() {
					upload();
				}
			};
			writeTimer.schedule(writeTimeout, settings.getMaxWaitSeconds() * 1000);
		}
	}

	void onQueueLimitReached() {
		upload();
	}

	void flush() {
		upload();
	}

	/**
	 * Takes the queue's entries and posts them as one batch; the callback hears how it went.
	 */
	synchronized void upload() {
		if (queue.getCount() == 0) {
			return;
		}
		// The entries are read and cleared under this instance's lock. Entries written after
		// readAll but before clear would be lost, so writers need to go through this same
		// sequence.
		String entries = queue.readAll();
		queue.clear();
		// Set before posting, so a failed upload still counts as the last upload.
		lastUploadTime = System.currentTimeMillis() / 1000;
		// each entry is followed by a comma
		String batch = "[" + entries.substring(0, entries.length() - 1) + "]";
		try {
			HttpPoster.post(url, batch);
			if (callback != null) {
				callback.onUploaded(batch);
			}
		} catch (IOException e) {
			Logger.debug("[AdNet]-4.5.5", "Unable to upload the batch.", e);
			if (callback != null) {
				callback.onFailed(batch, e);
			}
		}
	}

	/**
	 * Hears how each upload went.
	 */
	public interface Callback {
		void onUploaded(String batch);

		void onFailed(String batch, IOException error);
	}
}

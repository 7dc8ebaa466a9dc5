/*
 * Carries four batching limits, set once at construction and read by BatchUploader. The defaults
 * are 1000 queued entries, 20 per batch, a 60 second wait and a flush every 10 checks.
 */
package com.inmobi.eventqueue;

/**
 * The limits of a batcher: how many entries the queue holds before it is uploaded at once, how
 * many make a batch, how long entries wait at most, and every how many checks a flush is due.
 */
public class BatchSettings {
	private int maxQueueCount = 1000;
	private int maxBatchSize = 20;
	/**
	 * In seconds; BatchUploader multiplies it by 1000 for the timer, so the default of 60 waits
	 * 60000 ms.
	 */
	private long maxWaitSeconds = 60;
	private int flushFrequency = 10;

	public BatchSettings() {
	}

	public BatchSettings(int maxQueueCount, int maxBatchSize, long maxWaitSeconds, int flushFrequency) {
		this.maxQueueCount = maxQueueCount;
		this.maxBatchSize = maxBatchSize;
		this.maxWaitSeconds = maxWaitSeconds;
		this.flushFrequency = flushFrequency;
	}

	public int getMaxQueueCount() {
		return maxQueueCount;
	}

	public int getMaxBatchSize() {
		return maxBatchSize;
	}

	public long getMaxWaitSeconds() {
		return maxWaitSeconds;
	}

	public int getFlushFrequency() {
		return flushFrequency;
	}
}

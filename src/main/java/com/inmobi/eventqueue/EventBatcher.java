package com.inmobi.eventqueue;

/**
 * The event batcher manages the batching of events in memory and hands them
 * to an uploader, throttling the upload frequency.
 */
public class EventBatcher {
    private BatchSettings settings = new BatchSettings();
    private Integer counter = Integer.MAX_VALUE - 1;
    private BatchUploader uploader = null;
    private EventQueue queue = new EventQueue();
    private BatchListener listener = null;

    /**
     * Constructor for EventBatcher
     */
    public EventBatcher(int memThreshBytes, String urlPath) {
        uploader = new BatchUploader(memThreshBytes, urlPath, this.queue, settings);
    }

    /**
     * Constructor for EventBatcher that passes a callback on to the uploader.
     */
    public EventBatcher(int memThreshBytes, String urlPath, BatchUploader.Callback callback) {
        uploader = new BatchUploader(memThreshBytes, urlPath, this.queue, settings, callback);
    }

    /**
     * Allows setting the batch settings for this batcher
     *
     * @param settings settings
     */
    public void setSettings(BatchSettings settings) {
        if(settings != null) {
            this.settings = settings;
            uploader.settings = settings;
        }
    }

    // Let the uploader flush when we're destroyed
    @Override
    protected void finalize() throws Throwable {
        uploader.flush();
        super.finalize();
    }

    /**
     * Use this method to add an event to the batcher. May trigger an upload if
     * the max count was reached or the max timeout was reached
     *
     * @param entry the entry to add
     */
    public void add(QueueEntry entry) {
        // reset the write timeout
        uploader.resetWriteTimeout();

        // Notify listener we're added
        if(listener != null) {
            listener.onAdded(entry);
        }

        // Add to the queue
        queue.add(entry);

        // Notify the uploader once the queue reached its limit
        if((queue.getCount() >= this.settings.getMaxQueueCount())) {
            uploader.onQueueLimitReached();
        }

        if(uploader.getPendingCount() >= settings.getMaxBatchSize() ||
           uploader.getLastUploadTime() + settings.getMaxWaitSeconds() <= (System.currentTimeMillis() / 1000)) {
            new Thread(new Runnable() { public void run() {uploader.upload();}}).start();
        }
    }

    public boolean shouldFlush() {
        synchronized (this) {
            counter++;

            // Do we flush for server triggered frequency
            if (counter >= this.settings.getFlushFrequency()) {
                counter = 0;
                return true;
            }

            return false;
        }
    }

    /**
     * Listener for detailed callbacks from the batcher
     */
    public interface BatchListener {
        /**
         * Function will be called if an entry was added to the queue
         */
        void onAdded(QueueEntry entry);

        void onError(String error);

        void onReceived(String reply);

        void onSent();

        void onEmpty();
    }
}

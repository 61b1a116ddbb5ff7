package com.misalia.relution.model.entities.common;

import java.util.Locale;

/**
 * A request that could not be made while the device was offline, kept to be repeated later.
 */
public class PendingRequestEntry {

    private final String path;
    private final int retries;
    private final long delay;
    private final long created;

    public PendingRequestEntry(String path, int retries, long delay, long created) {
        this.path = path;
        this.retries = retries;
        this.delay = delay;
        this.created = created;
    }

    public String getPath() {
        return path;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * Long.MIN_VALUE when no delay was given.
     */
    public long getDelay() {
        return delay;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s (retries = %d, delay = %d)", path, retries, delay);
    }
}

package com.misalia.net;

/**
 * Progress of a transfer: bytes done of total, and the percentage (-1 when the total is unknown).
 */
public class Progress {

    public final long done;
    public final long total;
    public final int percent;
    /**
     * The percentage, as progress views read it.
     */
    public final int value;

    public Progress(final long done, final long total) {
        this.done = done;
        this.total = total;
        this.percent = total > 0 ? (int) (done * 100 / total) : -1;
        this.value = percent;
    }

    public long getDone() {
        return done;
    }

    public long getTotal() {
        return total;
    }

    public int getPercent() {
        return percent;
    }
}

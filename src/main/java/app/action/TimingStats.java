package app.action;

import android.os.SystemClock;

import com.misalia.relution.model.entities.common.StatisticEntry;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Statistical duration analysis
 */
public final class TimingStats {
    private final String name;
    private long startTime;
    private long lastDuration;
    private long lastElapsedTime;
    private int count;

    private double cachedRate;
    private long cachedAverageDuration;

    /**
     * The start time uses wall-clock epoch millis for reporting. Durations are measured on
     * elapsedRealtime, so changing the device clock does not distort them.
     */
    private TimingStats(String name) {
        this.name = name;
        this.startTime = System.currentTimeMillis();
        this.lastElapsedTime = SystemClock.elapsedRealtime();
        this.cachedAverageDuration = -1L;
        this.cachedRate = -1.0;
    }

    /**
     * Close this time interval and start a new.
     *
     * @return a snapshot of this time interval
     */
    public StatisticEntry snapshot() {
        final long now = System.currentTimeMillis();
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        // This closes the interval that began at the previous snapshot, or at creation. The
        // returned entry carries that interval's start time, not the new one.
        final long duration = elapsedRealtime - this.lastElapsedTime;
        StatisticEntry result = new StatisticEntry(this.name, this.startTime, duration);

        this.startTime = now;
        this.lastElapsedTime = elapsedRealtime;
        ++this.count;
        this.lastDuration = duration;

        return result;
    }

    /**
     * Compute rate per time unit
     */
    private double computeRate(final TimeUnit unit) {
        // Number of milliseconds per time unit
        final long timeUnitMillis = unit.toMillis(1);
        final double timeDifference = System.currentTimeMillis() - this.startTime;

        // For example, a count of 30 over 60000 ms with MINUTES gives 30 / 60000 * 60000 = 30 per
        // minute. With no elapsed time, the raw count is scaled instead.
        return (timeDifference > 0 ? this.count / timeDifference : this.count) * timeUnitMillis;
    }

    /**
     * Calculate average duration
     */
    private long computeAverageDuration() {
        // In a merged instance, lastDuration holds the summed durations. For example, 900 ms over
        // 4 entries rounds to 225. With a count of zero, the sum is returned unchanged.
        return Math.round(this.count > 0 ? (double) this.lastDuration / this.count : this.lastDuration);
    }

    /**
     * @param timeUnit the time unit in which the rate is measured
     * @return rate per time unit
     */
    public double getRate(final TimeUnit timeUnit) {
        // A value of -1 marks the rate as not yet computed. It is computed per millisecond on the
        // first call and reused afterwards, scaled to the requested unit.
        if (this.cachedRate == -1.0) {
            this.cachedRate = computeRate(TimeUnit.MILLISECONDS);
        }

        return this.cachedRate * timeUnit.toMillis(1);
    }

    /**
     * @return the average duration in milliseconds
     */
    public long getAverageDuration() {
        if (this.cachedAverageDuration == -1) {
            this.cachedAverageDuration = computeAverageDuration();
        }

        return this.cachedAverageDuration;
    }

    public int getCount() {
        return this.count;
    }

    public long getLastDuration() {
        return this.lastDuration;
    }

    /**
     * @return start time in epoch milliseconds
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Merge multiple timing statistics
     *
     * @param name    the name of the statistic
     * @param entries list of {@link StatisticEntry statistic entries}
     */
    public TimingStats(final String name, final List<StatisticEntry> entries) {
        this.name = name;
        // Long.MAX_VALUE lets Math.min pick the earliest entry. An empty list leaves it at
        // MAX_VALUE, with count and duration at 0.
        this.startTime = Long.MAX_VALUE;

        // accumulate the statistics
        for (StatisticEntry entry : entries) {
            this.startTime = Math.min(this.startTime, entry.getStartTime());
            this.lastDuration += entry.getDuration();
            this.count += entry.getCount();
        }

        this.cachedAverageDuration = -1L;
        this.cachedRate = -1.0;
    }

    /**
     * Create a new timing statistic
     *
     * @param name the name of the statistic
     */
    public static TimingStats start(final String name) {
        return new TimingStats(name);
    }
}

/*
 * Builds diagnostic statistics for wake locks, this app's traffic and network calls. fill adds the
 * wake lock timing rows first, then this app's byte counters and the action-fetch times, then one
 * block per summary built from the stored network entries. Only the first block has no leading
 * separator; every later block starts with one. All values are read fresh on each fill.
 */
package app.status.properties;

import app.action.TimingStats;
import app.alert.DatabaseHelper;
import app.alert.ExecutionHistory;
import app.resources.ResourceIds;
import app.stats.NetworkStatsStore;
import app.util.BackOffFormatter;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.misalia.relution.model.entities.common.NetworkStatsSum;
import com.misalia.relution.model.entities.common.Properties;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrafficStatsProvider extends PropertiesSource implements TrafficStatsMarker {

    /**
     * Read only for the timing statistics stored under "WAKE_LOCK".
     */
    private final DatabaseHelper wakeLockRepository;
    private final NetworkStatsStore networkRepository;
    private final com.misalia.relution.services.Scheduler statsService;

    public TrafficStatsProvider(final Context context, final DatabaseHelper repository, final NetworkStatsStore networkRepository, com.misalia.relution.services.Scheduler statsService) {
        super(context);
        this.wakeLockRepository = repository;
        this.networkRepository = networkRepository;
        this.statsService = statsService;
    }

    private void addProcessTraffic(final Properties result) {
        // This is the app's user id rather than a process id; TrafficStats counts bytes per uid.
        // On devices without support, the counters report TrafficStats.UNSUPPORTED.
        final int processId = android.os.Process.myUid();
        final long bytesSent = TrafficStats.getUidTxBytes(processId);
        final long bytesReceived = TrafficStats.getUidRxBytes(processId);

        result.addSeparator();
        result.addCaption(ResourceIds.traffic_caption);
        // Time since boot, from elapsedRealtime, shown as a time span.
        result.addTimeSpan(ResourceIds.time_start, SystemClock.elapsedRealtime());
        result.addFileSize(ResourceIds.bytes_sent, bytesSent);
        result.addFileSize(ResourceIds.bytes_received, bytesReceived);

        result.addSeparator();
        result.addCaption(ResourceIds.fetch_actions_caption);
        result.addDateTime(ResourceIds.last_time, ExecutionHistory.getLastExecutionTime("com.misalia.relution.services.History.TASK_FETCH_ACTIONS"));
        // Reads the same history timestamp again to show the time elapsed since the last fetch.
        result.addTimeSince(0, ExecutionHistory.getLastExecutionTime("com.misalia.relution.services.History.TASK_FETCH_ACTIONS"));
    }

    private void addNetworkStatsSums(final Properties result) {
        // Each summary returned by NetworkStatsSum.create gets its own captioned block. An empty
        // list adds no rows.
        final List<NetworkStatsSum> sums = NetworkStatsSum.create(networkRepository.getEntries());
        for (NetworkStatsSum current : sums) {
            result.addSeparator();
            result.addCaption(current.getEndpoint());
            result.addDateTime(ResourceIds.time_start, current.getTimeStart());
            result.addTimeSince(0, current.getTimeStart());
            result.addValue(ResourceIds.count_sent, current.getCountSent());
            result.addValue(ResourceIds.count_received, current.getCountReceived());
            result.addFileSize(ResourceIds.bytes_sent, current.getBytesSent());
            result.addFileSize(ResourceIds.bytes_received, current.getBytesReceived());
            // "%,d" adds grouping separators according to the locale, for example 1234 shows as
            // "1,234 ms". The argument must be an integral value.
            result.addProperty(ResourceIds.average_duration, "%,d ms", current.getAvgNetworkTime());
        }
    }

    private void addWakeLockRows(final Properties result) {
        final TimingStats stats = wakeLockRepository.getTimingStats("WAKE_LOCK");

        result.addCaption(ResourceIds.wake_lock_caption);
        result.addTimeSince(ResourceIds.time_start, stats.getStartTime());
        result.addValue(ResourceIds.count, stats.getCount());
        result.addProperty(ResourceIds.last_duration, "%,d ms", stats.getLastDuration());
        result.addProperty(ResourceIds.wake_lock_rate, wakeLockDurationText(stats));
        result.addProperty(ResourceIds.average_duration, "%,d ms", stats.getAverageDuration());
    }

    /**
     * Picks the rate unit from the time elapsed since the stats started. Under one hour gives per
     * minute, and under one day gives per hour. For example, 90 minutes is 1.5 hours and 0.0625
     * days, so the rate is shown per hour. A day or more gives per day.
     */
    private String wakeLockDurationText(final TimingStats stats) {
        final long currentTime = System.currentTimeMillis();
        final long startTime = stats.getStartTime();
        final BackOffFormatter formatter = new BackOffFormatter(currentTime - startTime);
        if (formatter.getTotalHours() < 1.0) {
            return formatDuration(stats, ResourceIds.rate_per_minute, TimeUnit.MINUTES);
        } else if (formatter.getTotalDays() < 1.0) {
            return formatDuration(stats, ResourceIds.rate_per_hour, TimeUnit.HOURS);
        } else {
            return formatDuration(stats, ResourceIds.rate_per_day, TimeUnit.DAYS);
        }
    }

    /**
     * The rate in the chosen unit is passed as the single format argument to the string template.
     */
    private String formatDuration(final TimingStats stats, int templateId, TimeUnit units) {
        final double durationInUnit = stats.getRate(units);
        return context.getString(templateId, durationInUnit);
    }

    @Override
    protected void fill(Properties data) {
        addWakeLockRows(data);
        addProcessTraffic(data);
        addNetworkStatsSums(data);
    }

}

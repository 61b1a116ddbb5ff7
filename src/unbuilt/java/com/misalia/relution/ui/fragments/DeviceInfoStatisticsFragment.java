/*
 * Shows usage statistics as a read-only property list. The list covers wake-lock counts and
 * timing, this app's traffic since boot, the last and next run of the fetch-actions task, and
 * per-endpoint network totals from the database. The fragment acts as the adapter's
 * PropertySource, so getProperties builds a new Properties list on each call. It runs the three
 * add methods in a fixed order: wake lock, traffic, then network stats. Separator and name rows
 * split the list into sections.
 */
package com.misalia.relution.ui.fragments;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.core.WakeLockStats;
import com.misalia.relution.io.database.DatabaseSession;
import com.misalia.relution.model.entities.common.NetworkStatsSum;
import com.misalia.relution.model.entities.common.Properties;
import com.misalia.relution.model.entities.common.Property;
import com.misalia.relution.services.AlarmScheduler;
import com.misalia.relution.services.ServiceTasks;
import com.misalia.relution.ui.adapters.PropertyAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import com.misalia.relution.ui.fragments.base.BaseFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.common.ui.DensityUtils;
import lib.common.util.DurationFormatter;

public class DeviceInfoStatisticsFragment extends BaseFragment implements PropertyAdapter.PropertySource {
    @BindView(R.id.device_info_statistics)
    RecyclerView statistics;

    /**
     * Supplies the stored network statistics entries that addNetworkStats reads.
     */
    DatabaseSession daoSession;

    /**
     * Asked for the next scheduled run, which is shown in the actions section.
     */
    AlarmScheduler alarmScheduler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_info_statistics, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        // The same 1.5 dp value is converted to pixels for both spacing arguments, so the gap
        // looks the same on any screen density.
        SpacingItemDecoration dividers = new SpacingItemDecoration(DensityUtils.dpToPx(1.5F), DensityUtils.dpToPx(1.5F));
        // Passing the fragment itself makes the adapter pull its rows through getProperties
        // instead of holding a fixed list.
        PropertyAdapter propertiesAdapter = new PropertyAdapter(this, R.layout.row_property, R.layout.row_property_header);
        statistics.setLayoutManager(layout);
        statistics.addItemDecoration(dividers);
        statistics.setAdapter(propertiesAdapter);
        return view;
    }

    @Override
    public List<Property> getProperties() {
        // Each call reads the current counters and database rows; nothing is cached between calls.
        Properties properties = new Properties(getContext());
        this.addWakeLockStats(properties);
        this.addTrafficStats(properties);
        this.addNetworkStats(properties);
        return properties.asList();
    }

    private void addWakeLockStats(Properties properties) {
        // The stats are looked up under the "WAKE_LOCK" key, and every row below reads from this
        // one object.
        WakeLockStats stats = WakeLockStats.of("WAKE_LOCK");
        properties.addName(R.string.statistics_wake_lock);
        properties.addTimeSince(R.string.statistics_since, stats.getStartTime());
        properties.addValue(R.string.statistics_count, stats.getCount());
        properties.addText(R.string.statistics_duration, "%,d ms", stats.getDuration());
        // The rate text picks its time unit from how long the stats have been collected; see
        // formatRate.
        properties.addText(R.string.statistics_avg_count_time, this.formatRate(stats));
        properties.addText(R.string.statistics_avg_duration, "%,d ms", stats.getAverageDuration());
    }

    private void addNetworkStats(Properties properties) {
        // NetworkStatsSum.create turns all loaded entries into sums, and each sum gets its own
        // section headed by its endpoint. With no stored entries, the loop adds nothing.
        for (NetworkStatsSum stats : NetworkStatsSum.create(this.daoSession.getNetworkStatsEntryDao().loadAll())) {
            properties.addSeparator();
            properties.addName(stats.getEndpoint());
            properties.addDateTime(R.string.statistics_since, stats.getTimeStart());
            properties.addTimeSince(0, stats.getTimeStart());
            properties.addValue(R.string.statistics_tx_count, stats.getCountSent());
            properties.addValue(R.string.statistics_rx_count, stats.getCountReceived());
            properties.addFileSize(R.string.statistics_tx_bytes, stats.getBytesSent());
            properties.addFileSize(R.string.statistics_rx_bytes, stats.getBytesReceived());
            properties.addText(R.string.statistics_avg_duration, "%,d ms", stats.getAvgNetworkTime());
        }

    }

    private void addTrafficStats(Properties properties) {
        // TrafficStats counts bytes for this app's uid since the device booted. On devices without
        // support, these calls return TrafficStats.UNSUPPORTED.
        int uid = Process.myUid();
        long sent = TrafficStats.getUidTxBytes(uid);
        long received = TrafficStats.getUidRxBytes(uid);
        properties.addSeparator();
        properties.addName(R.string.statistics_traffic);
        // elapsedRealtime is milliseconds since boot, the same period the traffic counters cover.
        properties.addTimeSpan(R.string.statistics_since, SystemClock.elapsedRealtime());
        properties.addFileSize(R.string.statistics_tx_bytes, sent);
        properties.addFileSize(R.string.statistics_rx_bytes, received);
        properties.addSeparator();
        properties.addName(R.string.device_info_tab_actions);
        // The same task timestamp feeds both an absolute date row and a time-since row.
        properties.addDateTime(R.string.statistics_last_request,
                ServiceTasks.timestampOf("com.misalia.relution.services.History.TASK_FETCH_ACTIONS"));
        properties.addTimeSince(0,
                ServiceTasks.timestampOf("com.misalia.relution.services.History.TASK_FETCH_ACTIONS"));
        properties.addDateTime(R.string.statistics_next_request, this.alarmScheduler.nextRun(7));
    }

    /**
     * Under one hour of collection the rate is given per minute, under one day per hour, and
     * otherwise per day. For example, 45 minutes gives inHours 0.75, so per minute; 5 hours gives
     * inDays about 0.21, so per hour; 3 days gives per day. Elapsed time is measured against
     * currentTimeMillis, so the start time is in epoch milliseconds.
     */
    private String formatRate(WakeLockStats stats) {
        long now = System.currentTimeMillis();
        long start = stats.getStartTime();
        DurationFormatter formatter = new DurationFormatter(now - start);
        return formatter.inHours() < 1.0D ? this.formatRateForUnit(stats, R.string.statistics_per_minute, TimeUnit.MINUTES) : (formatter.inDays() < 1.0D ? this.formatRateForUnit(stats, R.string.statistics_per_hour, TimeUnit.HOURS) : this.formatRateForUnit(stats, R.string.statistics_per_day, TimeUnit.DAYS));
    }

    /**
     * The string resource formats the rate that WakeLockStats returns for the chosen unit.
     */
    private String formatRateForUnit(WakeLockStats stats, int res, TimeUnit unit) {
        return getString(res, stats.getRate(unit));
    }
}

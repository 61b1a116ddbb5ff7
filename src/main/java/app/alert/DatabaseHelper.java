/*
 * Collects StatisticEntry records in memory by name and returns them as TimingStats; both methods
 * lock on the instance, so adds and reads from different threads do not interleave.
 */
package app.alert;

import app.action.TimingStats;

import com.misalia.relution.model.entities.common.StatisticEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the timing statistics that the task queues record, by name.
 */
public class DatabaseHelper {

    private final Map<String, List<StatisticEntry>> entries = new HashMap<>();

    public synchronized void add(StatisticEntry entry) {
        List<StatisticEntry> list = entries.get(entry.getName());
        if (list == null) {
            list = new ArrayList<>();
            entries.put(entry.getName(), list);
        }
        list.add(entry);
    }

    public synchronized TimingStats getTimingStats(String name) {
        List<StatisticEntry> list = entries.get(name);
        // An unknown name yields an empty list; the copy is taken under the lock, so later adds do
        // not change the list handed over.
        return new TimingStats(name, list != null ? new ArrayList<>(list) : new ArrayList<>());
    }
}

package app.stats;

import com.misalia.relution.model.entities.common.NetworkStatsEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The network statistics of this run of the app: the latest request and response records, oldest
 * first.
 */
public class NetworkStatsStore {
    private static final int MAX_ENTRIES = 1000;

    private final List<NetworkStatsEntry> entries = new ArrayList<>();

    public synchronized void save(NetworkStatsEntry entry) {
        if (entries.size() >= MAX_ENTRIES) {
            entries.remove(0);
        }
        entries.add(entry);
    }

    public synchronized List<NetworkStatsEntry> getEntries() {
        return new ArrayList<>(entries);
    }

    public synchronized NetworkStatsEntry getLastEntry() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    /** The latest entry before the given one with the same endpoint and sequence, or null. */
    public synchronized NetworkStatsEntry findLastHttpEntry(NetworkStatsEntry entry) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            NetworkStatsEntry candidate = entries.get(i);
            if (candidate != entry && candidate.getSequence() == entry.getSequence()
                    && Objects.equals(candidate.getEndpoint(), entry.getEndpoint())) {
                return candidate;
            }
        }
        return null;
    }
}

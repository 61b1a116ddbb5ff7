package app.requests;

import com.misalia.relution.model.entities.common.PendingRequestEntry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pending requests, one per path; a later entry for a path replaces the earlier one.
 */
public class PendingRequestStore {

    private final Map<String, PendingRequestEntry> entries = new LinkedHashMap<>();

    public PendingRequestEntry createEntry(String path, int retries, long delay) {
        return new PendingRequestEntry(path, retries, delay, System.currentTimeMillis());
    }

    public synchronized void insert(PendingRequestEntry entry) {
        entries.put(entry.getPath(), entry);
    }

    public synchronized void delete(String path) {
        entries.remove(path);
    }

}

package app.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.action.CacheEntry;

/**
 * The entries of the file cache, by cache key, for the life of the process.
 */
public class CacheStore {

    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    public CacheEntry get(String cacheKey) {
        return entries.get(cacheKey);
    }

    public void put(CacheEntry entry) {
        entries.put(entry.getCacheKey(), entry);
    }
}

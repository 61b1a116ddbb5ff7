/*
 * Creates HashMaps with an initial capacity large enough for an expected entry count; createMap
 * and newMap make the same call.
 */
package maps;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates hash maps sized for an expected number of entries.
 */
public final class MapFactory {

    private MapFactory() {
    }

    public static <K, V> Map<K, V> create(int expectedSize) {
        // Capacity is the count over the 0.75 load factor, plus one, but at least 16: for 100
        // entries, 100 / 0.75 = 133.3, cast to 133, plus one gives 134.
        return new HashMap<>(Math.max(16, (int) (expectedSize / 0.75f) + 1));
    }

    public static <K, V> Map<K, V> createMap(int expectedSize) {
        return create(expectedSize);
    }

    public static <K, V> Map<K, V> newMap(int expectedSize) {
        return create(expectedSize);
    }
}

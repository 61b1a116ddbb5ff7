package util;

import java.util.Map;
import java.util.function.Function;

/**
 * Map helpers.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Returns the value stored under the key, computing and storing it first when there is none.
     */
    public static <K, V> V getOrCompute(Map<K, V> map, K key, Function<? super K, ? extends V> compute) {
        V value = map.get(key);
        if (value == null) {
            value = compute.apply(key);
            map.put(key, value);
        }
        return value;
    }
}

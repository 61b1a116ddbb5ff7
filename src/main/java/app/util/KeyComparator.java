package app.util;

import java.util.Comparator;
import java.util.function.Function;

/**
 * Orders items by a string key; a null key sorts first.
 */
public class KeyComparator<T> implements Comparator<T> {

    private final Function<T, String> key;

    public KeyComparator(Function<T, String> key) {
        this.key = key;
    }

    @Override
    public int compare(T lhs, T rhs) {
        return StringUtils.compareStrings(key.apply(lhs), key.apply(rhs));
    }
}

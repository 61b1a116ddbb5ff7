/*
 * Null-safe helpers for equality, ordering, hashing and picking the first usable value among
 * arguments; each method stands alone and keeps no state.
 */
package utils;

import android.text.TextUtils;

import java.util.Objects;

/**
 * Null-safe comparisons and choices.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean areEqual(Object lhs, Object rhs) {
        return Objects.equals(lhs, rhs);
    }

    public static boolean isEqual(Object lhs, Object rhs) {
        return Objects.equals(lhs, rhs);
    }

    /**
     * Orders null before any value.
     */
    public static <T extends Comparable<T>> int compareNullable(T lhs, T rhs) {
        // Null sorts first: compareNullable(null, "a") is -1, (null, null) is 0 and ("a", null) is
        // 1.
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        return rhs == null ? 1 : lhs.compareTo(rhs);
    }

    public static int hashNullable(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    @SafeVarargs
    public static <T> T firstNonNull(T... values) {
        // With no arguments, or only nulls, the loop finishes and null is returned.
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The first string that is neither null nor empty, or null.
     */
    public static String coalesce(String... values) {
        for (String value : values) {
            // TextUtils.isEmpty skips both null and "", so coalesce("", null, "x") gives "x".
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}

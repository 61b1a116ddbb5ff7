/*
 * Small static string helpers: an ordering with null first, null defaults, a null-aware membership
 * test, joining through a mapper, plain truncation and line wrapping.
 */
package app.util;

import java.util.Iterator;
import java.util.Objects;
import java.util.function.Function;

/**
 * String helpers; null-safe where the callers pass values that may be null.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Orders null before any string.
     */
    public static int compareStrings(String lhs, String rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        return rhs == null ? 1 : lhs.compareTo(rhs);
    }

    public static String defaultIfNull(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static String nullToEmpty(String value) {
        return value != null ? value : "";
    }

    public static boolean equalsAny(String value, String... candidates) {
        for (String candidate : candidates) {
            // Objects.equals lets a null value match a null candidate.
            if (Objects.equals(value, candidate)) {
                return true;
            }
        }
        return false;
    }

    public static String join(Iterable<?> items, String separator) {
        return joinMapped(items, separator, String::valueOf);
    }

    public static <T> String joinMapped(Iterable<T> items, String separator, Function<? super T, String> mapper) {
        StringBuilder builder = new StringBuilder();
        // A null iterable yields an empty string rather than failing.
        if (items == null) {
            return "";
        }
        for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
            builder.append(mapper.apply(it.next()));
            if (it.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    public static String truncate(String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        // Cuts without any marker, unlike StringUtils2.truncate, which ends in an ellipsis.
        return value.substring(0, maxLength);
    }

    /**
     * Breaks the text into lines of at most width characters, at spaces where there are any.
     */
    public static String wrap(String text, int width, String newLine) {
        if (text == null || width <= 0) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        // The -1 limit keeps trailing empty lines, so the number of source lines is preserved;
        // each one is wrapped on its own.
        for (String line : text.split("\n", -1)) {
            if (result.length() > 0) {
                result.append(newLine);
            }
            while (line.length() > width) {
                // Searching back from index width lets a space at exactly width be the cut, so "ab
                // cd ef" with width 5 cuts at 5 and gives "ab cd" then "ef".
                int cut = line.lastIndexOf(' ', width);
                // No space, or one only at index 0, forces a hard cut at width.
                if (cut <= 0) {
                    cut = width;
                }
                result.append(line, 0, cut).append(newLine);
                // Trimming drops the space at the cut so the next line does not start with it.
                line = line.substring(cut).trim();
            }
            result.append(line);
        }
        return result.toString();
    }
}

package app.util;

import java.util.List;

/**
 * Cutting and joining text.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** At most maxLength characters; a longer text ends in "…". */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - 1) + "\u2026";
    }

    public static String join(List<?> items, String separator) {
        StringBuilder joined = new StringBuilder();
        for (Object item : items) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(item);
        }
        return joined.toString();
    }

    /** The text before the first given character, or all of it. */
    public static String stripAfter(String text, char c) {
        if (text == null) {
            return null;
        }
        int index = text.indexOf(c);
        return index < 0 ? text : text.substring(0, index);
    }

    /** The given part of each item, joined with the separator. */
    public static <T> String join(List<T> items, String separator, java.util.function.Function<? super T, ?> part) {
        StringBuilder joined = new StringBuilder();
        for (T item : items) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(part.apply(item));
        }
        return joined.toString();
    }
}

/*
 * Holds a non-negative millisecond count and writes it as space-separated unit parts, leaving out
 * every unit that is zero; the totals give the same count as fractional days or hours.
 */
package app.util;

import android.content.Context;

import java.util.Locale;

/**
 * Formats a duration in milliseconds as days, hours, minutes and seconds, e.g. "1h 5m" or "30s".
 */
public class BackOffFormatter {

    private final long millis;

    public BackOffFormatter(long millis) {
        // Negative input, such as a time in the future passed to since, is clamped to zero.
        this.millis = Math.max(0L, millis);
    }

    public static BackOffFormatter of(long millis) {
        return new BackOffFormatter(millis);
    }

    /** The time passed since the given time in milliseconds. */
    public static BackOffFormatter since(long time) {
        return new BackOffFormatter(System.currentTimeMillis() - time);
    }

    public double getTotalDays() {
        return millis / 86400000.0;
    }

    public double getTotalHours() {
        return millis / 3600000.0;
    }

    public String format() {
        // Example: 3,905,000 ms is 3905 s, giving 0 days, 1 hour, 5 minutes and 5 seconds, so "1h
        // 5m 5s"; the modulo keeps each unit below the next one up.
        long seconds = millis / 1000L;
        long days = seconds / 86400L;
        long hours = seconds / 3600L % 24L;
        long minutes = seconds / 60L % 60L;
        long rest = seconds % 60L;
        StringBuilder text = new StringBuilder();
        append(text, days, "d");
        append(text, hours, "h");
        append(text, minutes, "m");
        append(text, rest, "s");
        // Nothing was appended when the count is under one second: 500 ms reads "500ms" and 0
        // reads "0s".
        if (text.length() == 0) {
            text.append(millis < 1000L && millis > 0 ? String.format(Locale.ENGLISH, "%dms", millis) : "0s");
        }
        return text.toString();
    }

    public String format(Context context) {
        return format();
    }

    private static void append(StringBuilder text, long value, String unit) {
        if (value > 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(value).append(unit);
        }
    }

    @Override
    public String toString() {
        return format();
    }
}

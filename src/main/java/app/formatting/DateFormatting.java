package app.formatting;

import android.text.format.DateUtils;

import app.util.TimeFormatter;

/**
 * Formats points in time for screens.
 */
public final class DateFormatting {

    private DateFormatting() {
    }

    public static boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    /** The time formatted with the given DateUtils flags. */
    public static String format(long time, int flags) {
        return TimeFormatter.formatDateTime(time, flags);
    }
}

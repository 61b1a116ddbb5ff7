package app.util;

import android.text.format.DateUtils;

import com.misalia.relution.Relution;

/**
 * Formats points in time for logs and screens.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * The time elapsed since the given time, e.g. "5 minutes ago"; "never" for no time.
     */
    public static String formatAge(long time) {
        if (time <= 0 || time == Long.MIN_VALUE) {
            return "never";
        }
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
    }

    public static String formatDateTime(long time, int flags) {
        return DateUtils.formatDateTime(Relution.getInstance(), time, flags);
    }
}

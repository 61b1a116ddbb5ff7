package app.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads HTTP dates.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** An HTTP date ("Tue, 15 Nov 1994 08:12:31 GMT"); a missing or unreadable one reads as now. */
    public static Date parseDate(String value) {
        if (value != null) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // falls through to now
            }
        }
        return new Date();
    }
}

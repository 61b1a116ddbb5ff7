package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormats {

    private DateFormats() {
    }

    /**
     * ISO-like local date and time of an epoch millisecond value; "-" for Long.MIN_VALUE (no
     * date).
     */
    public static String format(long millis) {
        if (millis == Long.MIN_VALUE) {
            return "-";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }
}

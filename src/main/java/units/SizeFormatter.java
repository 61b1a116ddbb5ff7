/*
 * Divides by 1024 until the value is under 1024 or TB is reached; for example, 1536 gives 1.5 KB.
 */
package units;

import java.util.Locale;

/**
 * Formats byte counts as B, KB, MB or GB (1024 steps).
 */
public class SizeFormatter {

    public static final SizeFormatter DEFAULT = new SizeFormatter();

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(final long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024, including negatives, the exact count is shown; the default locale may print
        // a comma decimal.
        return unit == 0 ? String.format(Locale.getDefault(), "%d %s", bytes, UNITS[0])
                : String.format(Locale.getDefault(), "%.1f %s", value, UNITS[unit]);
    }
}

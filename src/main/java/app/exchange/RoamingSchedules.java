package app.exchange;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The configuration's roaming sync schedule names as the Knox account's roaming schedule code.
 * A number is taken as it is; a missing or unknown name gives 0.
 */
public final class RoamingSchedules {

    private static final Map<String, Integer> VALUES = new HashMap<>();

    static {
        VALUES.put("MANUAL", 0);
        VALUES.put("USE_PEAK_SCHEDULE", 1);
        VALUES.put("AUTOMATIC", 1);
    }

    private RoamingSchedules() {
    }

    public static int convert(String value) {
        if (value == null) {
            return 0;
        }
        Integer known = VALUES.get(value.trim().toUpperCase(Locale.ROOT));
        if (known != null) {
            return known;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

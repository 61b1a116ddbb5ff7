package app.exchange;

import java.util.HashMap;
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
        return NamedCodes.convert(VALUES, value, 0);
    }
}

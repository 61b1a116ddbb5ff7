package app.exchange;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration's sync interval names as the Knox account's interval in minutes (-2 push, -1 manual).
 * A number is taken as it is; a missing or unknown name gives -2.
 */
public final class SyncIntervals {

    private static final Map<String, Integer> VALUES = new HashMap<>();

    static {
        VALUES.put("AUTOMATIC", -2);
        VALUES.put("PUSH", -2);
        VALUES.put("MANUAL", -1);
        VALUES.put("NEVER", -1);
        VALUES.put("FIVE_MINUTES", 5);
        VALUES.put("TEN_MINUTES", 10);
        VALUES.put("FIFTEEN_MINUTES", 15);
        VALUES.put("THIRTY_MINUTES", 30);
        VALUES.put("ONE_HOUR", 60);
        VALUES.put("FOUR_HOURS", 240);
        VALUES.put("TWELVE_HOURS", 720);
        VALUES.put("ONE_DAY", 1440);
    }

    private SyncIntervals() {
    }

    public static int convert(String value) {
        return NamedCodes.convert(VALUES, value, -2);
    }
}

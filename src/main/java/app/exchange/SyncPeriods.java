package app.exchange;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration's sync period names (how far back mail and calendar sync) as the Knox account's look-back code.
 * A number is taken as it is; a missing or unknown name gives 0.
 */
public final class SyncPeriods {

    private static final Map<String, Integer> VALUES = new HashMap<>();

    static {
        VALUES.put("ALL", 0);
        VALUES.put("ONE_DAY", 1);
        VALUES.put("THREE_DAYS", 2);
        VALUES.put("ONE_WEEK", 3);
        VALUES.put("TWO_WEEKS", 4);
        VALUES.put("ONE_MONTH", 5);
        VALUES.put("THREE_MONTHS", 6);
        VALUES.put("SIX_MONTHS", 7);
    }

    private SyncPeriods() {
    }

    public static int convert(String value) {
        return NamedCodes.convert(VALUES, value, 0);
    }
}

package app.exchange;

import java.util.Locale;
import java.util.Map;

/** Reads a configuration value as a Knox code: a known name by its code, a number as it is, else the fallback. */
final class NamedCodes {

    private NamedCodes() {
    }

    static int convert(Map<String, Integer> values, String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        Integer known = values.get(value.trim().toUpperCase(Locale.ROOT));
        if (known != null) {
            return known;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

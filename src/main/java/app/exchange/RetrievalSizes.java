package app.exchange;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration's mail retrieval size names as the Knox account's retrieval size code.
 * A number is taken as it is; a missing or unknown name gives 0.
 */
public final class RetrievalSizes {

    private static final Map<String, Integer> VALUES = new HashMap<>();

    static {
        VALUES.put("HEADERS_ONLY", 0);
        VALUES.put("HALF_KB", 1);
        VALUES.put("ONE_KB", 2);
        VALUES.put("TWO_KB", 3);
        VALUES.put("FIVE_KB", 4);
        VALUES.put("TEN_KB", 5);
        VALUES.put("TWENTY_KB", 6);
        VALUES.put("FIFTY_KB", 7);
        VALUES.put("HUNDRED_KB", 8);
        VALUES.put("ALL", 9);
    }

    private RetrievalSizes() {
    }

    public static int convert(String value) {
        return NamedCodes.convert(VALUES, value, 0);
    }
}

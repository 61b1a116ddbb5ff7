package app.text;

/**
 * Null-safe string comparisons.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean matches(String a, String b) {
        return equals(a, b);
    }

    /** The severity of a compliance status: INACTIVE, RESOLVED, NOTICE, PENDING, VIOLATED. */
    private static int severity(String status) {
        if (status == null) {
            return -1;
        }
        switch (status) {
            case "RESOLVED":
                return 1;
            case "NOTICE":
                return 2;
            case "PENDING":
                return 3;
            case "VIOLATED":
                return 4;
            default:
                return 0;
        }
    }

    /** True when the status is at least as severe as the other one. */
    public static boolean isAtLeastAsSevere(String status, String other) {
        return severity(status) >= severity(other);
    }
}

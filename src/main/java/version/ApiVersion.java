/*
 * Reads a version string into its leading numeric parts and orders versions by them; parse is the
 * only way to build one, and isAtLeast and isOlderThan parse their argument and go through
 * compareTo. equals and hashCode use the raw text, so "5.11" and "5.11.0" compare as 0 but are not
 * equal.
 */
package version;

import java.util.Objects;

/**
 * A server version such as "5.11" or "5.33-126-gabc". Compares numerically part by part; a version
 * that could not be read (none given) counts as the newest.
 */
public class ApiVersion implements Comparable<ApiVersion> {
    private final String version;
    /**
     * Null when nothing numeric could be read; compareTo treats such a version as newer than any
     * other.
     */
    private final int[] parts;

    private ApiVersion(String version, int[] parts) {
        this.version = version;
        this.parts = parts;
    }

    public static ApiVersion parse(String version) {
        if (version == null || version.trim().isEmpty()) {
            return new ApiVersion(version, null);
        }
        // Splits on dot, hyphen, underscore or space; "5.33-126-gabc" gives 5, 33, 126 and gabc,
        // and gabc has no leading digit, so reading stops with parts [5, 33, 126].
        String[] tokens = version.trim().split("[.\\-_ ]");
        int[] parts = new int[tokens.length];
        int count = 0;
        for (String token : tokens) {
            String digits = token.replaceAll("^(\\d*).*$", "$1");
            if (digits.isEmpty()) {
                break;
            }
            parts[count++] = Integer.parseInt(digits);
        }
        // Trims the array to the parts read; a first token without digits, as in "beta", leaves
        // count 0 and so null parts.
        return new ApiVersion(version, count == 0 ? null : java.util.Arrays.copyOf(parts, count));
    }

    public String getVersion() {
        return version;
    }

    public boolean isAtLeast(String version) {
        return compareTo(parse(version)) >= 0;
    }

    public boolean isOlderThan(String version) {
        return compareTo(parse(version)) < 0;
    }

    @Override
    public int compareTo(ApiVersion other) {
        if (parts == null || other.parts == null) {
            // Two unreadable versions compare equal; otherwise the unreadable one is larger, so
            // "5.11" isAtLeast(null) is false.
            return parts == other.parts ? 0 : (parts == null ? 1 : -1);
        }
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            // A missing part counts as 0, so "5.11" equals "5.11.0" here, and "5.2" is below
            // "5.11" because 2 < 11.
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApiVersion && Objects.equals(version, ((ApiVersion) o).version);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version);
    }

    @Override
    public String toString() {
        return String.valueOf(version);
    }

    /** The version as it is shown (the kiosk's debug info). */
    public String displayName() {
        return toString();
    }
}

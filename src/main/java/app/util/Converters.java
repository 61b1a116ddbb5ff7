package app.util;

/**
 * Type-safe casts and byte encodings.
 */
public final class Converters {
    private Converters() {
    }

    /** The value as the given type, or null when it is of another type. */
    public static <T> T convert(Class<T> type, Object value) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static <T> T safeCast(Class<T> type, Object value) {
        return convert(type, value);
    }

    /** The first throwable of the given type in the cause chain of error, or null. */
    public static <T> T findInstance(Class<T> type, Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (type.isInstance(t)) {
                return type.cast(t);
            }
        }
        return null;
    }

    /** Lower-case hex digits of the bytes. */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    public static String encode(byte[] bytes) {
        return toHex(bytes);
    }
}

package util;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Milliseconds from then to now; negative when then lies in the future.
     */
    public static long elapsedMillis(long now, long then) {
        return now - then;
    }
}

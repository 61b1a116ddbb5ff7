package app.packages;

/**
 * The current time in milliseconds; a seam for the times the app records.
 */
public class Clock {

    public long now() {
        return System.currentTimeMillis();
    }
}

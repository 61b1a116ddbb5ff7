package app.util;

import java.util.Locale;

/**
 * Measures elapsed wall time between start and stop (or now, while running).
 */
public class Stopwatch {

    private long startedAt;
    private long stoppedAt = -1L;

    public Stopwatch start() {
        startedAt = System.currentTimeMillis();
        stoppedAt = -1L;
        return this;
    }

    public Stopwatch stop() {
        stoppedAt = System.currentTimeMillis();
        return this;
    }

    public long elapsedMillis() {
        long end = stoppedAt >= 0 ? stoppedAt : System.currentTimeMillis();
        return end - startedAt;
    }

    public long elapsed() {
        return elapsedMillis();
    }

    /**
     * Elapsed time as minutes and seconds, e.g. "1:05".
     */
    public String formattedElapsed() {
        long seconds = elapsedMillis() / 1000L;
        return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60L, seconds % 60L);
    }
}

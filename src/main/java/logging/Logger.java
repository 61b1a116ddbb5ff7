package logging;

import timber.log.Timber;

/**
 * A log under a tag; the static calls log without one. Messages are format strings with their
 * arguments.
 */
public final class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger forTag(String tag) {
        return new Logger(tag);
    }

    public void verbose(String message, Object... args) {
        Timber.tag(tag).v(message, args);
    }

    public void debug(String message, Object... args) {
        Timber.tag(tag).d(message, args);
    }

    public void error(Throwable error) {
        Timber.tag(tag).e(error);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(Throwable error, String message, Object... args) {
        Timber.e(error, message, args);
    }
}

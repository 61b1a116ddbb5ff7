/*
 * A static front over Timber: each method forwards its message and arguments unchanged, and its
 * many names are aliases that share five levels (verbose, debug, info, warn, error). The nested
 * Logger offers the same calls on an instance, and the logger field holds one shared instance of
 * it. Nothing is written until a Timber tree is planted.
 */
package app.logging;

import timber.log.Timber;

/**
 * The app's log. Messages are format strings ({@link String#format}) with their arguments; every
 * call goes to Timber at the level its name says.
 */
public final class Logger2 {

    /** The same log as an object, for callers that hold a logger. */
    public static final Logger logger = new Logger();

    /**
     * Only static use; no instances.
     */
    private Logger2() {
    }

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    /**
     * Same as verbose; there is no separate trace level.
     */
    public static void trace(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void logDebug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void logResponse(String body) {
        // The body goes in as an argument, so a percent sign in it is not read as a format.
        Timber.d("Response: %s", body);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void log(String message) {
        Timber.i(message);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warning(String message, Object... args) {
        Timber.w(message, args);
    }

    /**
     * The throwable's stack trace is logged along with the message, at warn.
     */
    public static void warn(Throwable error, String message, Object... args) {
        Timber.w(error, message, args);
    }

    public static void logWarning(Throwable error) {
        Timber.w(error);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable error) {
        Timber.e(error);
    }

    public static void error(Throwable error, String message, Object... args) {
        Timber.e(error, message, args);
    }

    public static void exception(Throwable error) {
        Timber.e(error);
    }

    public static void logError(Throwable error) {
        Timber.e(error);
    }

    public static void logError(Throwable error, String message, Object... args) {
        Timber.e(error, message, args);
    }

    public static void logException(Throwable error) {
        Timber.e(error);
    }

    public static void logException(Throwable error, String message, Object... args) {
        Timber.e(error, message, args);
    }

    public static void logExceptionWithMessage(Throwable error, String message, Object... args) {
        Timber.e(error, message, args);
    }

    /** Logs at an {@link android.util.Log} priority. */
    public static void log(int priority, String message, Object... args) {
        // Takes android.util.Log priorities; for example Log.WARN logs just as warn does.
        Timber.log(priority, message, args);
    }

    public static void logThrowable(int priority, Throwable error, String message, Object... args) {
        // Same, with the throwable attached.
        Timber.log(priority, error, message, args);
    }

    /** Instance form of the same log. */
    public static final class Logger {
        /**
         * These methods mirror the static ones level for level, so either form reaches the same
         * trees.
         */
        public void debug(String message, Object... args) {
            Timber.d(message, args);
        }

        public void info(String message, Object... args) {
            Timber.i(message, args);
        }

        public void warn(String message, Object... args) {
            Timber.w(message, args);
        }

        public void error(Throwable error) {
            Timber.e(error);
        }

        public void error(String message, Object... args) {
            Timber.e(message, args);
        }

        /**
         * Same as error(Throwable).
         */
        public void exception(Throwable error) {
            Timber.e(error);
        }
    }
}

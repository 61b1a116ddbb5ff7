package app.logging;

/**
 * The app's log for messages with format arguments, at debug level.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String message, Object... args) {
        Logger2.debug(message, args);
    }
}

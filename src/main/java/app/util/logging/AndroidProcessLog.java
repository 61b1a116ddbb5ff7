/*
 * Debug logging under one fixed tag, gated by a private static flag that starts false.
 */
package app.util.logging;

import android.util.Log;

public abstract class AndroidProcessLog {

    private static boolean enabled = false;

    public static void logDebug(String message, Object... args) {
        if (enabled) {
            // Formatting only when arguments are given means a message containing % but no
            // arguments is logged as written.
            if (args.length != 0) {
                message = String.format(message, args);
            }
            Log.d("AndroidProcesses", message);
        }
    }

    public static void logDebugThrowable(Throwable t, String message, Object... args) {
        if (enabled) {
            if (args.length != 0) {
                message = String.format(message, args);
            }
            Log.d("AndroidProcesses", message, t);
        }
    }

}

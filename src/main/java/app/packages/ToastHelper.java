/*
 * Shows long toasts from any thread by posting them to a Handler on the main looper, with the
 * application instance as context. Most of the methods only pass their arguments on to show.
 */
package app.packages;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.misalia.relution.Relution;

/**
 * Shows a short message as a toast, from any thread.
 */
public final class ToastHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    /**
     * Shows the string resource, formatted with the arguments.
     */
    public static void show(int resId, Object... args) {
        final Relution context = Relution.getInstance();
        // The text is formatted on the calling thread, so a wrong resource id or format arguments
        // throw there, not inside the posted runnable.
        final String text = context.getString(resId, args);
        // Toast.makeText needs a Looper thread, and posting to the main handler is what lets
        // background callers use this.
        MAIN.post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
    }

    public static void showFormatted(int resId, Object... args) {
        show(resId, args);
    }

    public static void showMessage(int resId, Object... args) {
        show(resId, args);
    }

    /**
     * Shows the message as it is.
     */
    public static void showErrorMessage(final String message) {
        final Relution context = Relution.getInstance();
        MAIN.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    public static void showToast(int resId, Object... args) {
        show(resId, args);
    }

    public static void showSuccessToast(int resId, Object... args) {
        show(resId, args);
    }

    public static void showError(int resId, Object... args) {
        show(resId, args);
    }

    public static void showInfo(int resId, Object... args) {
        show(resId, args);
    }
}

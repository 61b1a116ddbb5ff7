package app.packages;

import com.misalia.threading.Task3;

/**
 * Completes task callbacks for work that ends without running a task.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** Tells the callback, if any, that the work is done, without a result. */
    public static void complete(Task3.Callback callback) {
        if (callback != null) {
            callback.onSuccess(null, null);
        }
    }

    public static void notifyDone(Task3.Callback callback) {
        complete(callback);
    }
}

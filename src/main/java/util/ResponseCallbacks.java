package util;

import app.request.RelutionRequest;

import com.android.volley.NoConnectionError;

/**
 * Answers a request listener without a request.
 */
public final class ResponseCallbacks {
    private ResponseCallbacks() {
    }

    /** Tells the listener that the device is offline, as a connection error. */
    public static void notifyOffline(RelutionRequest.ResponseListener<?> listener) {
        if (listener != null) {
            listener.onErrorResponse(new NoConnectionError());
        }
    }
}

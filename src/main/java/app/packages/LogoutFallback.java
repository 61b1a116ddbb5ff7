package app.packages;

import app.request.RelutionRequest;

import com.android.volley.VolleyError;

/**
 * Ends a logout that failed on the device: the listener hears of the failure, so whoever waits
 * for the logout goes on.
 */
public final class LogoutFallback {

    private LogoutFallback() {
    }

    public static void run(RelutionRequest.ResponseListener listener) {
        listener.onErrorResponse(new VolleyError("The session could not be logged out on this device."));
    }
}

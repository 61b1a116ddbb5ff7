package feedback;

import android.content.Context;

import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.ApiError;

import app.packages.VolleyErrors;

/**
 * The network error helpers of {@link VolleyErrors}, under the names the store screens use.
 */
public abstract class ErrorUtils extends VolleyErrors {

    public static boolean hasCode(VolleyError error, int code) {
        return hasApiErrorCode(error, code);
    }

    public static ApiError getApiError(VolleyError error) {
        return extractApiError(error);
    }

    public static String getMessage(Context context, VolleyError error) {
        return getErrorMessage(context, error);
    }

    /** The server's clock and the device's differ by more than the requests allow (LoginActivity). */
    public static boolean isClockSkew(VolleyError error) {
        return isDateStale(error);
    }
}

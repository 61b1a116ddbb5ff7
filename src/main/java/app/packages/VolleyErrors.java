/*
 * Turns network failures from the Volley library into user-visible text and answers questions
 * about their type and HTTP status. Each check first looks up a VolleyError within the given
 * Throwable, so wrapped errors are handled the same as direct ones. getErrorMessage maps known
 * causes to localized resource strings and getErrorDescription to fixed English text, both in a
 * set order where specific cause chains come before broad error types and status codes; anything
 * unmatched falls back to describeVolleyError, which tries an API error, then the response body,
 * then the error's message. Other helpers match status codes with -1 as a wildcard and judge
 * whether the server clock is far from the device clock.
 */
package app.packages;

import app.action.DataLoader;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.ApiError;
import com.misalia.relution.net.ResponseError;
import com.misalia.relution.net.responses.BaseResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import com.android.volley.NetworkResponse;
import app.headers.CharsetUtils;
import app.util.Converters;
import app.util.StringUtils;
import app.time.DateUtils;
import app.logging.Logger2;
import app.status.StatusCodes;
import app.resources.ResourceIds;

/**
 * Volley error utilities.
 */
public abstract class VolleyErrors
{
    /**
     * Builds the fallback text; null when no VolleyError is found in the given error.
     */
    private static String describeVolleyError(Throwable error)
    {
        VolleyError volleyError = (VolleyError) Converters.findInstance(VolleyError.class, error);
        if (volleyError == null)
        {
            return null;
        }

        // try to extract api error from response first
        ApiError apiError = extractApiError(volleyError);
        if (apiError != null)
        {
            return formatApiError(apiError);
        }

        // then try the response's body
        NetworkResponse res = volleyError.networkResponse;
        // A body is only used when it has at least one byte; an empty body goes on to the message
        // fallback.
        if (res != null && res.data != null && res.data.length > 0)
        {
            try
            {
                // The charset comes from the response headers; an unsupported name ends in the
                // message fallback below.
                String charset = CharsetUtils.parseCharset(res.headers);
                return new String(res.data, charset);
            }
            catch (UnsupportedEncodingException e)
            {
                Logger2.logException(e);
                return (String) StringUtils.orDefault(
                    volleyError.getMessage(),
                    volleyError.toString()
                );
            }
        }

        // finally just handle it like a Throwable
        return (String) StringUtils.orDefault(
            volleyError.getMessage(),
            volleyError.toString()
        );
    }

    /**
     * Joins each entry as "code: text" on its own line, e.g. entries 401 "Unauthorized" and 403
     * "Forbidden" give "401: Unauthorized\n403: Forbidden"; order follows the ApiError's
     * iteration, and an empty one gives "".
     */
    private static String formatApiError(ApiError apiError)
    {
        StringBuilder errorText = new StringBuilder();
        for (Map.Entry<Integer, String> apiErrorMessage : apiError.entrySet())
        {
            if (errorText.length() > 0)
            {
                errorText.append("\n");
            }
            errorText.append(apiErrorMessage.getKey())
                     .append(": ")
                     .append(apiErrorMessage.getValue());
        }

        return errorText.toString();
    }

    /**
     * Gets a user displayable error message for a {@code Throwable}.
     *
     * @param c     The context used to load the message.
     * @param error The error to get the information from.
     * @return The localized error message.
     */
    public static String getErrorMessage(final Context c,
                                         final Throwable error)
    {
        // Order matters: hostname, SSL, unknown host and refused connection all arrive as
        // NoConnectionError causes, so the general NoConnectionError check must stay after them or
        // it would hide them.
        if (DataLoader.hasCauseChain(error, NoConnectionError.class, IOException.class, "Hostname", "was not verified"))
        {
            return c.getString(ResourceIds.error_hostname_not_verified);
        }

        if (DataLoader.hasCauseChain(error, NoConnectionError.class, SSLPeerUnverifiedException.class))
        {
            return c.getString(ResourceIds.error_ssl_peer_unverified);
        }

        if (DataLoader.hasCauseChain(error, NoConnectionError.class, SSLHandshakeException.class))
        {
            return c.getString(ResourceIds.error_ssl_handshake);
        }

        if (DataLoader.hasCauseChain(error, NoConnectionError.class, UnknownHostException.class))
        {
            return c.getString(ResourceIds.error_unknown_host);
        }

        if (DataLoader.hasCauseChain(error, NoConnectionError.class, ConnectException.class))
        {
            return c.getString(ResourceIds.error_connection_refused);
        }

        if (DataLoader.isCausedBy(error, NoConnectionError.class))
        {
            return c.getString(ResourceIds.error_no_connection);
        }

        if (DataLoader.isCausedBy(error, AuthFailureError.class))
        {
            return c.getString(ResourceIds.error_auth_failure);
        }

        if (DataLoader.isCausedBy(error, TimeoutError.class))
        {
            return c.getString(ResourceIds.error_timeout);
        }

        // Status checks come after the type checks and accept any VolleyError subtype, so a 503
        // that is also a TimeoutError still reads as a timeout.
        if (hasStatusCode(error, 503))
        {
            return c.getString(ResourceIds.error_service_unavailable);
        }

        if (hasStatusCode(error, 402))
        {
            return c.getString(ResourceIds.error_license_limit);
        }

        // Only a ServerError with status 404 reads as not found; other 404s fall through to the
        // generic server error or the fallback.
        if (matchesTypeAndStatus(error, ServerError.class, 404))
        {
            return c.getString(ResourceIds.error_not_found);
        }

        if (DataLoader.isCausedBy(error, ServerError.class))
        {
            return c.getString(ResourceIds.error_server);
        }

        // Unmatched errors get the raw description, which can be null when no VolleyError is
        // present.
        return describeVolleyError(error);
    }

    /**
     * Same precedence idea as getErrorMessage, but there is no SSL peer or 404 branch, and timeout
     * is checked before authentication failure.
     */
    public static String getErrorDescription(final Throwable error)
    {
        if (DataLoader.hasCauseChain(error, NoConnectionError.class, IOException.class, "Hostname", "was not verified"))
        {
            return "The server's certificate does not match its hostname, server's identity cannot be verified.";
        }

        if (DataLoader.hasCauseChain(error, NoConnectionError.class, SSLHandshakeException.class))
        {
            return "Could not connect to the server, error negotiating secure connection.";
        }

        if (DataLoader.hasCauseChain(error, NoConnectionError.class, UnknownHostException.class))
        {
            return "The server's address could not be resolved.";
        }

        if (DataLoader.hasCauseChain(error, NoConnectionError.class, ConnectException.class))
        {
            return "The server refused the connection attempt.";
        }

        if (DataLoader.isCausedBy(error, NoConnectionError.class))
        {
            return "Could not connect to the server.";
        }

        if (DataLoader.isCausedBy(error, TimeoutError.class))
        {
            return "There was a time-out while connecting to the server.";
        }

        if (DataLoader.isCausedBy(error, AuthFailureError.class))
        {
            // The number comes from getStatusCode, so "(-1)" means no network response and "(-2)"
            // no VolleyError at all.
            return String.format(Locale.ENGLISH, "Authentication error during connection attempt (%d).", getStatusCode(error));
        }

        if (hasStatusCode(error, 503))
        {
            return "The service is currently unavailable (503).";
        }

        if (hasStatusCode(error, 402))
        {
            return "The server's license does not permit this operation; License limit exceeded, upgrade required.";
        }

        if (DataLoader.isCausedBy(error, ServerError.class))
        {
            return String.format(Locale.ENGLISH, "The server returned an error (%d).", getStatusCode(error));
        }

        return describeVolleyError(error);
    }

    /**
     * Tries to extract a {@linkplain ApiError} object from the passed error.
     *
     * @param error The error.
     * @return The {@linkplain ApiError} or null if it could not be extracted.
     */
    public static ApiError extractApiError(Throwable error)
    {
        // The wildcard status still needs a network response, so a ResponseError without one
        // yields null here.
        if (!VolleyErrors.isErrorOfType(error, ResponseError.class))
        {
            return null;
        }
        BaseResponse response = ((ResponseError) Converters.findInstance(ResponseError.class, error)).getResponse();
        if (response == null)
        {
            return null;
        }
        return response.getApiError();
    }

    /**
     * Checks whether a response of the given type contains the specified api error.
     */
    public static boolean hasApiErrorCode(Throwable error, int code)
    {
        // The HTTP status that StatusCodes gives for the code must match first; only then must the
        // response's ApiError contain the code as a key.
        if (!matchesTypeAndStatus(error, ResponseError.class, StatusCodes.forApiErrorCode(code)))
        {
            return false;
        }
        ResponseError responseError = (ResponseError) Converters.findInstance(ResponseError.class, error);
        BaseResponse response = responseError.getResponse();
        return response != null
                && response.getApiError() != null
                && response.getApiError().containsKey(code);
    }

    public static Date getServerDate(VolleyError error)
    {
        // Requires a network response with headers; the "Date" header is handed to DateUtils for
        // parsing.
        return DateUtils.parseDate(error.networkResponse.headers.get("Date"));
    }

    /**
     * Checks whether the given throwable contains a {@linkplain VolleyError} with a network response
     * that is an instance of the given type.
     *
     * @param error         {@linkplain Throwable} to check.
     * @param expectedError The expected error type.
     * @return {@code true} if the error matches, otherwise {@code false}
     */
    public static boolean isErrorOfType(Throwable error, Class<? extends Throwable> expectedError)
    {
        // -1 is the wildcard status, so only the type and the presence of a network response are
        // checked.
        return matchesTypeAndStatus(error, expectedError, -1);
    }

    /**
     * Like matchesTypeAndStatus but with a list of statuses; -1 in the list matches any status,
     * and an empty list never matches.
     */
    private static boolean matchesAnyStatusOfType(Throwable error, Class<? extends Throwable> expectedError, int... statusCodes)
    {
        VolleyError volleyError = (VolleyError) Converters.findInstance(VolleyError.class, error);
        if (volleyError == null || volleyError.networkResponse == null)
        {
            return false;
        }

        if (expectedError != null && !expectedError.isInstance(volleyError))
        {
            return false;
        }

        for (int statusCode : statusCodes)
        {
            if (statusCode == -1 || volleyError.networkResponse.statusCode == statusCode)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * E.g. matchesAnyCode(404, 400, 404) is true, matchesAnyCode(500, 400) is false, and any -1 in
     * codes matches every candidate.
     */
    public static boolean matchesAnyCode(int candidate, int... codes)
    {
        for (int code : codes)
        {
            if (code == -1 || candidate == code)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesAnyStatus(Throwable error, int... statusCodes)
    {
        return matchesAnyStatusOfType(error, null, statusCodes);
    }

    /**
     * A null type accepts every VolleyError subtype, so only the status decides once a response
     * exists.
     */
    public static boolean hasStatusCode(Throwable error, int statusCode)
    {
        return matchesTypeAndStatus(error, null, statusCode);
    }

    public static boolean matchesTypeAndStatus(Throwable error, Class<? extends Throwable> expectedError, int statusCode)
    {
        VolleyError volleyError = (VolleyError) Converters.findInstance(VolleyError.class, error);
        if (volleyError == null || volleyError.networkResponse == null)
        {
            return false;
        }

        if (expectedError != null && !expectedError.isInstance(volleyError))
        {
            return false;
        }

        return (statusCode == -1 || volleyError.networkResponse.statusCode == statusCode);
    }

    public static boolean isDateStale(VolleyError error)
    {
        // the server date is read from the network response's headers
        if (error == null || error.networkResponse == null)
        {
            return false;
        }

        Date date = getServerDate(error);
        // The absolute gap counts drift in either direction: a server date 11 minutes behind the
        // device gives 660000 ms, above the 600000 ms limit, so the date is stale.
        long diff = Math.abs(System.currentTimeMillis() - date.getTime());
        if (diff > TimeUnit.MINUTES.toMillis(10))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static int getStatusCode(Throwable error)
    {
        VolleyError volleyError = (VolleyError) Converters.findInstance(VolleyError.class, error);
        if (volleyError == null)
        {
            // -2 and -1 are kept apart so callers can tell "no VolleyError" from "no network
            // response".
            return -2;
        }
        if (volleyError.networkResponse == null)
        {
            return -1;
        }
        return volleyError.networkResponse.statusCode;
    }
}

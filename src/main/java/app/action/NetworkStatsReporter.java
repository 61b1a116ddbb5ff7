/*
 * Records network traffic in a store, one NetworkStatsEntry per request, response, error or URL
 * connection. Each entry holds the request's sequence number, a normalized URL, a direction, an
 * estimated byte size, network time and HTTP status, with -1 where a value is unknown. Request
 * sizes are estimated by rebuilding an HTTP/1.1 request line and headers as text. URLs are
 * normalized by replacing known path prefixes, enrollment codes and UUIDs with placeholders, so
 * entries for one endpoint group together.
 */
package app.action;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.common.NetworkStatsEntry;

import com.android.volley.NetworkResponse;
import app.net.UrlUtils;
import app.stats.NetworkStatsStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class NetworkStatsReporter {

    /**
     * Four bytes, colon, space, CR and LF, added once per header line.
     */
    private static final long HEADER_SEPARATOR_SIZE = getStringSize(": \r\n");

    /**
     * Keeps the path word in group 1 and replaces the hex that follows: "enrollByUdid/ab12"
     * becomes "enrollByUdid/{code}"; with "*" an empty suffix also matches.
     */
    private static final Pattern PASSCODE_PATTERN = Pattern.compile("(passcode|enrollByUdid|enrollByPasscode)/[a-fA-F0-9]*");
    /**
     * Matches the 8-4-4-4-12 hex UUID layout anywhere in the URL.
     */
    private static final Pattern UUID_PATTERN = Pattern.compile("[a-fA-F0-9]{8}(-[a-fA-F0-9]{4}){3}-[a-fA-F0-9]{12}");

    private final NetworkStatsStore store;

    public NetworkStatsReporter(NetworkStatsStore store) {
        this.store = store;
    }

    public void reportRequest(Request<?> request) {
        if (request == null) {
            return;
        }

        // No response exists yet, so network time and status are -1.
        NetworkStatsEntry entry = new NetworkStatsEntry(getStatusCode(request), getRequestUrl(request), "REQUEST", getRequestSize(request), -1, -1);
        store.save(entry);
    }

    @SuppressWarnings("ConstantConditions")
    public void reportResponse(Request<?> request, NetworkResponse response) {
        if (request == null || response == null) {
            return;
        }

        NetworkStatsEntry entry = new NetworkStatsEntry(getStatusCode(request), getRequestUrl(request), "RESPONSE", getResponseSize(response), response.networkTimeMs, response.statusCode);
        store.save(entry);
    }

    public void reportError(Request<?> request, VolleyError error) {
        if (request == null || error == null) {
            return;
        }

        // A null networkResponse makes reportResponse return early, so nothing is recorded.
        reportResponse(request, error.networkResponse);
    }

    public void reportConnection(URLConnection conn, long size) {
        if (conn == null) {
            return;
        }

        // Without a Volley request there is no sequence number, so -1 is stored; the size comes
        // from the caller.
        NetworkStatsEntry entry = new NetworkStatsEntry(-1, getConnectionUrl(conn), "RESPONSE", size, -1, getResponseCode2(conn));
        store.save(entry);
    }

    private static int getStatusCode(Request<?> request) {
        try {
            // Volley throws IllegalStateException when asked before a sequence is assigned; -1 is
            // stored then.
            return request.getSequence();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    private static int getResponseCode2(URLConnection conn) {
        try {
            // Non-HTTP connections, or an IOException while reading the code, give -1.
            if (conn instanceof HttpURLConnection) {
                return ((HttpURLConnection) conn).getResponseCode();
            }
        } catch (IOException e) {
            // response code not available
        }

        return -1;
    }

    private static String getRequestUrl(Request<?> request) {
        String url = request.getUrl();

        if (TextUtils.isEmpty(url)) {
            // This exception is not caught, so it propagates out of reportRequest and
            // reportResponse.
            throw new IllegalArgumentException("The request URL must not be empty.");
        }

        return normalizeUrl(url);
    }

    private static String getConnectionUrl(URLConnection conn) {
        return normalizeUrl(conn.getURL().toString());
    }

    private static String normalizeUrl(String url) {
        String resolved = UrlUtils.resolveUrl(url);

        // If resolving yields null, the original URL is normalized as is.
        url = resolved != null ? resolved : url;

        url = url.replace("/relution/api/v1", "/{api}");
        url = url.replace("/gofer/system/security", "/{security}");
        url = url.replace("/gofer/external/rest/appstores", "/{search}");
        // Runs after the prefix replacements and before the UUID pattern:
        // "/devices/123e4567-e89b-12d3-a456-426614174000/apps" ends as "/devices/{uuid}/apps".
        url = PASSCODE_PATTERN.matcher(url).replaceAll("$1/{code}");
        url = UUID_PATTERN.matcher(url).replaceAll("{uuid}");

        return url;
    }

    private static long getRequestSize(Request<?> request) {
        // For GET with path "/a" the request line "GET /a HTTP/1.1\r\n" counts 17 bytes, then
        // headers and body are added.
        return getRequestLineSize(request) + getRequestHeadersSize(request) + getBodySize(request);
    }

    private static long getResponseSize(NetworkResponse response) {
        return getHeadersSize(response.headers) + getByteSize(response.data);
    }

    private static long getRequestLineSize(Request<?> request) {
        String path = UrlUtils.getPath(request.getUrl());
        return getStringSize(String.format("%s %s HTTP/1.1\r\n", getMethodName(request), path));
    }

    private static long getRequestHeadersSize(Request<?> request) {
        Map<String, String> headers = new HashMap<>();
        // Host and User-Agent are counted even though getHeaders may not return them; putAll runs
        // after, so request headers with the same name replace these values. A null http.agent
        // property counts as 0 bytes.
        headers.put("Host", UrlUtils.getHost(request.getUrl()));
        headers.put("User-Agent", System.getProperty("http.agent"));

        try {
            headers.putAll(request.getHeaders());
        } catch (AuthFailureError e) {
            /* ignore */
        }

        return getHeadersSize(headers);
    }

    private static String getMethodName(Request<?> request) {
        // Volley's method constants 0 to 3; any other method yields an empty name, so only the
        // spaces and the rest of the line are counted.
        switch (request.getMethod()) {
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            default:
                return "";
        }
    }

    private static long getBodySize(Request<?> request) {
        try {
            return getByteSize(request.getBody());
        } catch (AuthFailureError e) {
            // If the body cannot be built because of an auth failure, it counts as 0 bytes.
            return 0;
        }
    }

    /**
     * Header "Host" with value "h" counts 4 + 1 + 4 = 9 bytes; null or empty maps give 0.
     */
    private static long getHeadersSize(Map<String, String> headers) {
        long size = 0;

        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                size += getStringSize(entry.getKey());
                size += getStringSize(entry.getValue());
                size += HEADER_SEPARATOR_SIZE;
            }
        }

        return size;
    }

    private static long getStringSize(String string) {
        // Length in the platform default charset, so non-ASCII characters count by encoded size;
        // null or empty strings count 0.
        return TextUtils.isEmpty(string) ? 0 : string.getBytes().length;
    }

    private static long getByteSize(byte[] bytes) {
        return bytes == null ? 0 : bytes.length;
    }
}

/*
 * Thin wrappers over Volley's header parser that read a response's charset and build a cache entry
 * from its headers.
 */
package app.headers;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Reads the charset and the cache entry from response headers.
 */
public final class CharsetUtils {
    private CharsetUtils() {
    }

    public static String parseCharset(Map<String, String> headers) {
        // UTF-8 is used when the headers name no charset.
        return HttpHeaderParser.parseCharset(headers, "UTF-8");
    }

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}

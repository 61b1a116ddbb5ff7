package app.net;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers for server addresses: joining path parts, adding or hiding the scheme, reading host,
 * path and base of a URL.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Joins the parts with single slashes; empty parts are skipped. */
    public static String join(String... parts) {
        StringBuilder url = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (url.length() == 0) {
                url.append(part);
            } else {
                boolean slashEnd = url.charAt(url.length() - 1) == '/';
                boolean slashStart = part.startsWith("/");
                if (slashEnd && slashStart) {
                    url.append(part.substring(1));
                } else if (slashEnd || slashStart) {
                    url.append(part);
                } else {
                    url.append('/').append(part);
                }
            }
        }
        return url.toString();
    }

    /** "https://host:8080/a/b?c" gives "https://host:8080". */
    public static String toBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return url;
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public static String getHost(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    public static String getHostName(String url) {
        return getHost(url);
    }

    /** Host and port, as "host:8080" or "host". */
    public static String getAddress(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getAuthority();
    }

    public static String toServerAddress(String url) {
        return getAddress(url);
    }

    public static String getPath(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
    }

    /** The URL without query and fragment, or null when it cannot be read. */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return null;
        }
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /** True when the text holds a scheme and a host. */
    public static boolean isComplete(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        return uri.getScheme() != null && !TextUtils.isEmpty(uri.getHost());
    }

    /** Adds the scheme when the address has none. */
    public static String ensureScheme(String scheme, String address) {
        if (TextUtils.isEmpty(address) || isComplete(address)) {
            return address;
        }
        return combine(scheme, address);
    }

    public static String buildUrl(String scheme, String address) {
        return ensureScheme(scheme, address);
    }

    /** "https://" and "host/" give "https://host". */
    public static String combine(CharSequence prefix, String value) {
        String text = value == null ? "" : value.trim();
        if (isComplete(text)) {
            return stripTrailingSlash(text);
        }
        String scheme = prefix == null ? "https://" : prefix.toString();
        while (text.startsWith("/")) {
            text = text.substring(1);
        }
        return stripTrailingSlash(scheme + text);
    }

    /** A typed address as a URL: trimmed, https:// added when no scheme is given, no trailing slash. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        return combine("https://", url);
    }

    public static String normalize(String url) {
        return normalizeUrl(url);
    }

    /** A URL as shown to the user: without "https://" and trailing slash; other schemes stay. */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String text = stripTrailingSlash(url.trim());
        return text.startsWith("https://") ? text.substring("https://".length()) : text;
    }

    public static String format(String url) {
        return formatUrl(url);
    }

    public static String toDisplayUrl(String url) {
        return formatUrl(url);
    }

    private static String stripTrailingSlash(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}

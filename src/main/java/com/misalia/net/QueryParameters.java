package com.misalia.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The query of a URL. Null values are left out; toString gives "?a=1&b=2", URL-encoded.
 */
public class QueryParameters {
    private final List<String[]> entries = new ArrayList<>();

    /** Adds a value, keeping earlier values of the same name. */
    public QueryParameters add(String name, String value) {
        if (value != null) {
            entries.add(new String[]{name, value});
        }
        return this;
    }

    /** Sets a value, replacing earlier values of the same name. */
    public QueryParameters put(String name, Object value) {
        entries.removeIf(entry -> entry[0].equals(name));
        return add(name, value == null ? null : String.valueOf(value));
    }

    public int size() {
        return entries.size();
    }

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        for (String[] entry : entries) {
            query.append(query.length() == 0 ? '?' : '&').append(encode(entry[0])).append('=').append(encode(entry[1]));
        }
        return query.toString();
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Holds a request body in one of two modes: a raw body from setBody, or ordered form fields. A
 * non-null body takes over size, content type and output. Otherwise writeTo sends the fields
 * URL-encoded as name=value pairs joined by '&', in UTF-8 to match the charset in the content
 * type.
 */
package com.misalia.net;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of a request: either form fields, or one body with its content type (whose %s takes the
 * charset).
 */
public class FormParameters {
    /**
     * Insertion order is the order written; putting a name again replaces its value in place.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();
    private String body;
    private String contentType;

    public FormParameters put(String name, String value) {
        if (value != null) {
            fields.put(name, value);
        }
        return this;
    }

    public void setBody(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public int size() {
        return body != null ? 1 : fields.size();
    }

    public String getContentType() {
        // With no body, this yields "application/x-www-form-urlencoded; charset=UTF-8".
        String type = body != null ? contentType : "application/x-www-form-urlencoded; charset=%s";
        return String.format(type, "UTF-8");
    }

    public void writeTo(OutputStream out) throws IOException {
        if (body != null) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(QueryParameters.encode(field.getKey())).append('=').append(QueryParameters.encode(field.getValue()));
        }
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
    }
}

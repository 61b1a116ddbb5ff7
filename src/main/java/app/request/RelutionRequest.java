/*
 * Base Volley request that parses every reply into a BaseResponse subtype and turns a nonzero
 * status field into a ResponseError. It carries query parameters appended to the URL, form
 * parameters sent as the body, a header map and lazily created extras. Traffic and errors are
 * reported to the NetworkStatsReporter. The copy constructors share these containers with the
 * original by reference, so a change through either request is seen by both.
 */
package app.request;

import app.packages.VolleyErrors;

import app.action.NetworkStatsReporter;

import app.util.Converters;
import app.headers.CharsetUtils;
import com.android.volley.NetworkResponse;
import app.logging.Logger2;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.misalia.net.FormParameters;
import com.misalia.net.QueryParameters;
import com.misalia.relution.net.ResponseError;
import com.misalia.relution.net.responses.BaseResponse;

import app.module.RequestFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class RelutionRequest<ResponseType extends BaseResponse> extends Request<ResponseType> {
    private final NetworkStatsReporter client;
    /**
     * Appended to the base URL by getUrl.
     */
    private final QueryParameters queryParams;
    /**
     * Written out by getBody; it also supplies the body content type.
     */
    private final FormParameters bodyParams;
    private final Class<ResponseType> responseClass;
    private final Map<String, String> headers;
    protected final RequestFactory session;
    private final ResponseListener<ResponseType> listener;
    /**
     * Null until the first setExtra, and getExtra treats null as having no extras.
     */
    private Map<String, Object> extras;
    /**
     * When set, RedirectAwareRequest skips its unauthorized handling.
     */
    private boolean flagSet;

    /**
     * The listener acts both as Volley's error listener and as the success listener called by
     * onResponse.
     */
    public RelutionRequest(int httpMethod, String url, Class<ResponseType> responseClass, NetworkStatsReporter client, RequestFactory session, ResponseListener<ResponseType> listener) {
        super(httpMethod, url, listener);
        this.client = client;
        this.session = session;
        this.headers = new HashMap<String, String>();
        this.queryParams = new QueryParameters();
        this.bodyParams = new FormParameters();
        this.responseClass = responseClass;
        this.listener = listener;
    }

    /**
     * Takes orig's method and tag with the given url; every container is the same object as in
     * orig.
     */
    public RelutionRequest(RelutionRequest orig, String url) {
        super(orig.getMethod(), url, orig.listener);
        this.client = orig.client;
        this.session = orig.session;
        this.headers = orig.headers;
        this.queryParams = orig.queryParams;
        this.bodyParams = orig.bodyParams;
        this.responseClass = orig.responseClass;
        this.listener = orig.listener;
        this.extras = orig.extras;
        this.setTag(orig.getTag());
    }

    public RelutionRequest(RelutionRequest orig) {
        // Uses the URL without its query string, because the shared query parameters are appended
        // again by getUrl.
        this(orig, orig.getBaseUrl());
    }

    private String bodyOrDefault(NetworkResponse response, String defaultBody) throws UnsupportedEncodingException {
        // A null response, null data or zero-length data yields defaultBody. Otherwise the
        // overridable decodeBody runs, so subclass header handling also applies to error bodies.
        if (response != null && response.data != null && response.data.length != 0) {
            return decodeBody(response);
        } else {
            return defaultBody;
        }
    }

    /**
     * An empty body parses as {}. A nonzero status becomes an error even on HTTP success, while
     * zero succeeds with cache headers. JSON syntax and encoding failures become ParseError; any
     * other exception becomes a VolleyError wrapping the raw response.
     */
    private Response<ResponseType> parseResponse(NetworkResponse response) {
        try {
            String body = bodyOrDefault(response, "{}");
            Logger2.trace("Network response: %s Request: %s", body, this);

            ResponseType parsed = BaseResponse.fromJson(body, responseClass);
            parsed.addHeaders(response.headers);
            parsed.setTag(getTag());
            parsed.setRequest(this);

            if (parsed.getStatus() != 0) {
                return buildErrorResponse(response, parsed);
            } else {
                return Response.success(parsed, CharsetUtils.parseCacheHeaders(response));
            }
        } catch (JsonSyntaxException | UnsupportedEncodingException exc) {
            Logger2.logError(exc);
            return Response.error(new ParseError(exc));
        } catch (Exception exc) {
            Logger2.logError(exc);
            return Response.error(new VolleyError(response));
        }
    }

    @Override
    public String getUrl() {
        // No separator is added here: the parameters' string form is concatenated directly onto
        // the URL.
        if (queryParams.size() == 0) {
            return super.getUrl();
        } else {
            return super.getUrl() + this.queryParams.toString();
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        try {
            String body = errorBody(error, VolleyErrors.getErrorDescription(error));
            Logger2.info(body);
        } catch (UnsupportedEncodingException e) {
            Logger2.logError(e);
        }

        Logger2.logError(error);
        client.reportError(this, error);
        return super.parseNetworkError(error);
    }

    @Override
    protected Response<ResponseType> parseNetworkResponse(NetworkResponse response) {
        // Every response is reported before parsing, including those that parse to an error.
        client.reportResponse(this, response);
        return parseResponse(response);
    }

    protected void onResponse(ResponseType response) {
        // With no listener the response is dropped.
        ResponseListener<ResponseType> listener = this.listener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    protected String errorBody(VolleyError error, String defaultBody) throws UnsupportedEncodingException {
        // A null error yields defaultBody.
        if (error == null) {
            return defaultBody;
        }
        return bodyOrDefault(error.networkResponse, defaultBody);
    }

    public FormParameters getFormParams() {
        // Method 0 is GET
        if (getMethod() == 0) {
            throw new IllegalStateException("A GET request cannot include form parameters.");
        }
        return this.bodyParams;
    }

    public QueryParameters getQueryParams() {
        return this.queryParams;
    }

    protected String getBaseUrl() {
        return super.getUrl();
    }

    /**
     * Returns null before any extra exists. Otherwise the stored value, or null for an unknown
     * key, goes through Converters.convert.
     */
    public Object getExtra(String key, Class<?> type) {
        if (extras == null) {
            return null;
        }
        return Converters.convert(type, extras.get(key));
    }

    /**
     * Overridable; the default wraps the network response and the parsed body in a ResponseError.
     */
    protected Response<ResponseType> buildErrorResponse(NetworkResponse response, ResponseType parsed) {
        ResponseError error = new ResponseError(response, parsed);
        return Response.error(error);
    }

    public boolean isFlagSet() {
        return this.flagSet;
    }

    /**
     * An unknown charset name makes the String constructor throw UnsupportedEncodingException.
     */
    protected String decodeBody(NetworkResponse response) throws UnsupportedEncodingException {
        String charset = CharsetUtils.parseCharset(response.headers);
        return new String(response.data, charset);
    }

    /**
     * The map is shared only with copies made after it exists, and a repeated key keeps the later
     * value.
     */
    public void setExtra(String key, Object value) {
        if (this.extras == null) {
            this.extras = new HashMap<String, Object>();
        }

        this.extras.put(key, value);
    }

    public void setFlagSet(boolean flagSet) {
        this.flagSet = flagSet;
    }

    @Override
    public byte[] getBody() {
        // Without form parameters there is no body, returned as null. A write failure is logged
        // and also yields null.
        if (bodyParams.size() == 0) {
            return null;
        }
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bodyParams.writeTo(stream);
            return stream.toByteArray();
        } catch (IOException e) {
            Logger2.logWarning(e);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return bodyParams.getContentType();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so headers added by callers apply to this request and to any copy
        // sharing it.
        return this.headers;
    }

    @Override
    public String toString() {
        // Returns the full URL including the query, as used in log lines.
        return this.getUrl();
    }

    /**
     * Joins Volley's error and success listeners so one object fills both roles.
     */
    public interface ResponseListener<RespT> extends Response.ErrorListener, Response.Listener<RespT> {
    }

}

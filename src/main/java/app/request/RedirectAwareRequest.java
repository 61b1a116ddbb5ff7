/*
 * Adds server session handling to the base request. Before a body is decoded, its headers update
 * the session's server version, fill in a missing charset and store the session id in the
 * credentials. Failed responses are routed by HTTP status. A 302 re-queues a copy aimed at the
 * Location header. A 301 first moves the session's base URL and the credentials' server URL to
 * that location. 401 and 403 may start a login refresh and cancel this request. 451 is parsed as
 * an open-terms response.
 */
package app.request;

import app.action.NetworkStatsReporter;

import com.android.volley.NetworkResponse;
import app.logging.Logger2;
import auth.AuthenticationRequest;
import app.session.SessionHolder;
import app.net.UrlUtils;
import version.ApiVersion;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.Relution;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.model.security.SessionRefreshListener;
import com.misalia.relution.net.ResponseError;
import com.misalia.relution.net.responses.BaseResponse;
import com.misalia.relution.net.responses.OpenTermsResponse;

import app.module.RequestFactory;

import java.util.Objects;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedirectAwareRequest<Rt extends BaseResponse> extends RelutionRequest<Rt> {
    /**
     * Source of the credentials this request updates; it is handed on to every redirect copy and
     * to the refresh listener.
     */
    private final SessionHolder sessionStore;

    public RedirectAwareRequest(int method, String url, Class<Rt> responseClass, NetworkStatsReporter client, RequestFactory session, ResponseListener<Rt> listener, SessionHolder sessionStore) {
        super(method, url, responseClass, client, session, listener);
        this.sessionStore = sessionStore;
    }

    /**
     * Redirect copy aimed at url. Method, tag, listener, headers, parameters and extras come from
     * orig.
     */
    public RedirectAwareRequest(RedirectAwareRequest orig, String url, SessionHolder sessionStorage) {
        super(orig, url);
        this.sessionStore = sessionStorage;
    }

    /**
     * Copy at orig's URL without its query string, since the shared query parameters are appended
     * again.
     */
    public RedirectAwareRequest(RedirectAwareRequest orig, SessionHolder session) {
        super(orig);
        this.sessionStore = session;
    }

    /**
     * Returns null when there is no error, no network response or no header map.
     */
    private String getHeaderValue(VolleyError error, String headerName) {
        if (error != null && error.networkResponse != null) {
            Map<String, String> headers = error.networkResponse.headers;
            if (headers != null) {
                return headers.get(headerName);
            }
        }

        return null;
    }

    /**
     * Same steps as the general error path but into an OpenTermsResponse. Any failure falls back
     * to the parent's logging and reporting.
     */
    private VolleyError parseOpenTermsError(VolleyError error) {
        try {
            String body = this.errorBody(error, "not-an-api-error");
            OpenTermsResponse response = BaseResponse.fromJson(body, OpenTermsResponse.class);
            response.addHeaders(error.networkResponse.headers);
            response.setTag(getTag());
            response.setRequest(this);
            Logger2.logResponse(body);
            return new ResponseError(error.networkResponse, response);
        } catch (Exception e) {
            return super.parseNetworkError(error);
        }
    }

    /**
     * Acts only when the flag is clear and a base URL is set with no user header. If a refresh is
     * already running it returns without cancelling. Otherwise it queues a login request and
     * cancels this one, so Volley does not deliver its error.
     */
    private void handleUnauthorized(VolleyError error) {
        if (!this.isFlagSet() && this.isMissingUser(error)) {
            AuthenticationRequest authRequest = Relution.getInstance().getComponent().getAuthenticationStore().getAuthenticationRequest();
            if (authRequest.isRefreshing()) {
                return;
            }

            this.enqueueRefresh(authRequest);
            this.cancel();
        }
    }

    private boolean hasStatusCode(VolleyError error, int status) {
        if (error != null && error.networkResponse != null) {
            return error.networkResponse.statusCode == status;
        }

        return false;
    }

    /**
     * With no base URL the check is off and returns false; a missing or empty user header counts
     * as missing.
     */
    private boolean isMissingUser(VolleyError error) {
        if (TextUtils.isEmpty(this.session.getBaseUrl())) {
            return false;
        }

        String userId = this.getHeaderValue(error, "X-Gofer-User");
        return TextUtils.isEmpty(userId);
    }

    /**
     * Credentials stored as the session extra take precedence over the store's credentials. The
     * base of the Location value is written to the session and the credentials before the copy is
     * queued.
     */
    private void handleSessionRedirect(VolleyError error) {
        String location = this.getHeaderValue(error, "Location");

        DeviceCredentials session;
        if (this.getExtra("com.misalia.relution.constants.TAG_SESSION", DeviceCredentials.class) != null) {
            session = (DeviceCredentials) this.getExtra("com.misalia.relution.constants.TAG_SESSION", DeviceCredentials.class);
        } else {
            session = this.sessionStore.getCredentials();
        }

        String serverUrl = UrlUtils.toBaseUrl(location);
        this.session.setBaseUrl(serverUrl);
        session.setServerUrl(serverUrl);

        RedirectAwareRequest request = new RedirectAwareRequest(this, location, this.sessionStore);
        Relution.getInstance().getComponent().getRequestQueue().add(request);
    }

    /**
     * Unlike a 301, this leaves the base URL and credentials untouched and only re-sends to
     * Location.
     */
    private void handleRedirect(VolleyError error) {
        String location = this.getHeaderValue(error, "Location");
        RedirectAwareRequest request = new RedirectAwareRequest(this, location, this.sessionStore);
        Relution.getInstance().getComponent().getRequestQueue().add(request);
    }

    /**
     * Appends UTF-8 when Content-Type names no charset: application/json becomes application/json;
     * charset=UTF-8. An absent or empty type is left alone. The header map is changed in place.
     */
    private void ensureCharset(NetworkResponse response) {
        String contentType;
        if (response.headers == null) {
            return;
        }

        contentType = response.headers.get("Content-Type");
        if (TextUtils.isEmpty(contentType) || contentType.contains("charset")) {
            return;
        }

        response.headers.put("Content-Type", contentType + "; charset=UTF-8");
    }

    /**
     * Reuses the session's current version object when its version string equals the header, so an
     * unchanged header is not parsed again.
     */
    private ApiVersion resolveVersion(String version) {
        ApiVersion current = this.session.getServerVersion();
        if (current != null && Objects.equals(current.getVersion(), version)) {
            return current;
        }

        return ApiVersion.parse(version);
    }

    /**
     * Only a present header updates the session; otherwise the previous version stays.
     */
    private void storeVersionHeader(NetworkResponse response) {
        String versionField;
        if (response.headers == null) {
            return;
        }

        versionField = response.headers.get("X-Relution-Version");
        if (versionField == null) {
            return;
        }

        ApiVersion newVersion = this.resolveVersion(versionField);
        this.session.setServerVersion(newVersion);
    }

    /**
     * Matches only a cookie that starts with JSESSIONID and has a semicolon after the value.
     * "JSESSIONID=abc; Path=/" gives abc. "JSESSIONID=abc" alone, or a cookie with another name
     * first, gives null.
     */
    private String extractSessionId(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }

        Pattern pattern = Pattern.compile("^JSESSIONID=([^;]*);.*$");
        Matcher matcher = pattern.matcher(cookie);
        if (matcher.matches()) {
            return matcher.group(1);
        }

        return null;
    }

    /**
     * Runs for every decoded body that has headers. Without a matching cookie, the credentials'
     * session id is set to null.
     */
    private void storeSessionCookie(NetworkResponse response) {
        String cookie;
        String sessionId;
        if (response.headers == null) {
            return;
        }

        cookie = response.headers.get("Set-Cookie");
        sessionId = this.extractSessionId(cookie);

        DeviceCredentials session = this.sessionStore.getCredentials();
        session.setSessionId(sessionId);
    }

    /**
     * The login request gets a listener holding the queue, this request and the store, and goes on
     * the shared queue.
     */
    private void enqueueRefresh(AuthenticationRequest authRequest) {
        RequestQueue queue = Relution.getInstance().getComponent().getRequestQueue();

        SessionRefreshListener listener = new SessionRefreshListener(queue, this, this.sessionStore);
        queue.add(this.session.loginRequest(authRequest, listener));
    }

    /**
     * The redirect and unauthorized branches act on the side. Every status except 451 then falls
     * through to parse the error body into a ResponseError, with the parent's handling as the
     * fallback. 302 and 301 cancel this request after queuing the copy.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        if (this.hasStatusCode(error, 302)) {
            this.handleRedirect(error);
            this.cancel();
        } else if (this.hasStatusCode(error, 301)) {
            this.handleSessionRedirect(error);
            this.cancel();
        } else if (this.hasStatusCode(error, 401)) {
            this.handleUnauthorized(error);
        } else if (this.hasStatusCode(error, 403)) {
            this.handleUnauthorized(error);
        } else if (this.hasStatusCode(error, 451)) {
            return this.parseOpenTermsError(error);
        }

        try {
            String body = this.errorBody(error, "not-an-api-error");
            BaseResponse response = BaseResponse.fromJson(body, BaseResponse.class);
            response.addHeaders(error.networkResponse.headers);
            response.setTag(getTag());
            response.setRequest(this);
            Logger2.logResponse(body);
            return new ResponseError(error.networkResponse, response);
        } catch (Exception e) {
            return super.parseNetworkError(error);
        }
    }

    @Override
    protected void onResponse(Rt response) {
        // The application is told of a server reply before the listener sees it.
        Relution.getInstance().onServerResponse();
        super.onResponse(response);
    }

    @Override
    protected String decodeBody(NetworkResponse response) throws UnsupportedEncodingException {
        this.storeVersionHeader(response);
        this.ensureCharset(response);
        this.storeSessionCookie(response);
        return super.decodeBody(response);
    }

    @Override
    protected void deliverResponse(Rt response) {
        this.onResponse(response);
    }
}

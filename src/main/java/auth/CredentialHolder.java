package auth;

import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the last login (server, user name, password) in the preferences, so the session can be
 * signed in again when it expires.
 */
public class CredentialHolder {
    private static final String KEY = "auth.CredentialHolder.credentials";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private AuthenticationRequest credentials;

    public CredentialHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The stored login; one without user and password when none is stored. */
    public synchronized AuthenticationRequest getCredentials() {
        if (credentials == null) {
            String json = preferences.getString(KEY, null);
            credentials = json != null ? gson.fromJson(json, AuthenticationRequest.class)
                    : new AuthenticationRequest(null, null, null, false);
        }
        return credentials;
    }

    public AuthenticationRequest getAuthenticationRequest() {
        return getCredentials();
    }

    public AuthenticationRequest getAuthentication() {
        return getCredentials();
    }

    public AuthenticationRequest getLastRequest() {
        return getCredentials();
    }

    public synchronized void save(AuthenticationRequest request) {
        credentials = request;
        preferences.edit().putString(KEY, gson.toJson(request)).apply();
    }

    /** Forgets the password; server and user name stay for the next sign-in. */
    public synchronized void clear() {
        AuthenticationRequest last = getCredentials();
        save(new AuthenticationRequest(last.getServerUrl(), last.getUsername(), null, false));
    }

    /** Forgets the login. */
    public synchronized void delete() {
        credentials = null;
        preferences.edit().remove(KEY).apply();
    }
}

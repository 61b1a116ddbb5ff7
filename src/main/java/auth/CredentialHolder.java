package auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last login (server, user name, password) in the preferences file
 * "com.misalia.relution.model.security.Credentials", so the session can be signed in again when it
 * expires.
 */
public class CredentialHolder {
    private static final String PREFERENCES = "com.misalia.relution.model.security.Credentials";
    private static final String PREFIX = PREFERENCES + ".m";

    private final SharedPreferences preferences;
    private AuthenticationRequest credentials;

    public CredentialHolder(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored login; one without user and password when none is stored. */
    public synchronized AuthenticationRequest getCredentials() {
        if (credentials == null) {
            credentials = new AuthenticationRequest(preferences.getString(PREFIX + "ServerUrl", null),
                    preferences.getString(PREFIX + "Username", null), preferences.getString(PREFIX + "Password", null), true);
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
        preferences.edit()
                .putString(PREFIX + "ServerUrl", request.getServerUrl())
                .putString(PREFIX + "Username", request.getUsername())
                .putString(PREFIX + "Password", request.getPassword())
                .apply();
    }

    /** True when a password is stored to sign in with (the fingerprint login replays it). */
    public boolean hasCredentials() {
        return !android.text.TextUtils.isEmpty(getCredentials().getPassword());
    }

    /** Forgets the password; server and user name stay for the next sign-in. */
    public synchronized void clear() {
        AuthenticationRequest last = getCredentials();
        save(new AuthenticationRequest(last.getServerUrl(), last.getUsername(), null, false));
    }

    /** Forgets the login. */
    public synchronized void delete() {
        credentials = null;
        preferences.edit().clear().apply();
    }
}

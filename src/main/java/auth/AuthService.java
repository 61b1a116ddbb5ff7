package auth;

import app.request.RelutionRequest;

import com.misalia.relution.model.security.DeviceCredentials;

/**
 * Signs in and out against the server (LoginManager).
 */
public interface AuthService {
    /** Checks the current authorization of the session and completes it. */
    void authorize(DeviceCredentials session);

    /** Signs in with the given login. */
    void login(AuthenticationRequest request);

    /** Signs out; the listener hears the server's answer. */
    void logout(RelutionRequest.ResponseListener<?> listener);

    /** Checks the authorization of the current session again. */
    void refresh();

    /** Same as authorize. */
    default void authenticate(DeviceCredentials session) {
        authorize(session);
    }

    /** Drops the current session's authorization and checks it again. */
    default void reset() {
        refresh();
    }
}

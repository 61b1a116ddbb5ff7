package app.session;

import auth.AuthenticationRequest;

import com.misalia.relution.model.security.DeviceCredentials;

import kotlinx.coroutines.flow.Flow;

/**
 * Holds the session of the device: the credentials it is signed in and enrolled with. There is
 * always a session; without sign-in it is an anonymous one.
 */
public interface SessionHolder {

    DeviceCredentials getSession();

    /** Emits the session on every change, null when it is cleared. */
    Flow<DeviceCredentials> getSessionStateFlow();

    void clearSession();

    /** Starts a new session with the server at this address; stored credentials are deleted. */
    void createSession(String serverUrl);

    DeviceCredentials createSessionFromCredentials(AuthenticationRequest request);

    void invalidateSession();

    /** Removes the enrolment of the session, before the device is enrolled again. */
    void prepareEnrollment();

    void storeSession(DeviceCredentials session);

    default DeviceCredentials getCredentials() {
        return getSession();
    }

    default DeviceCredentials getCurrentSession() {
        return getSession();
    }

    default DeviceCredentials getDeviceCredentials() {
        return getSession();
    }

    default DeviceCredentials session() {
        return getSession();
    }

    default Flow<DeviceCredentials> getCredentialsFlow() {
        return getSessionStateFlow();
    }

    default String getDeviceUuid() {
        return getSession().getDeviceUuid();
    }

    default void setServerUrl(String serverUrl) {
        getSession().setServerUrl(serverUrl);
    }

    /** Reads the session again from where it is stored. */
    default void refresh() {
        getSession().refresh();
    }

    default void store(DeviceCredentials session) {
        storeSession(session);
    }

    default void saveCredentials(DeviceCredentials session) {
        storeSession(session);
    }

    default void clear() {
        clearSession();
    }

    /** The session, as the support screens ask for it. */
    default DeviceCredentials getSecurity() {
        return getSession();
    }
}

package permission;

import com.misalia.relution.model.security.DeviceCredentials;

/**
 * Tells the app state which session is signed in, so what it grants follows that session.
 */
public class SessionNotifier {
    private final DeviceCredentials session;

    public SessionNotifier(DeviceCredentials session) {
        this.session = session;
    }

    public DeviceCredentials getSession() {
        return session;
    }
}

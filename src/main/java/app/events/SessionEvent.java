package app.events;

import com.misalia.relution.model.security.DeviceCredentials;

/**
 * The sign-in ended: EXPIRED (0) when the session could not be signed in, COMPLETED (1) with the
 * completed session.
 */
public class SessionEvent {
    public static final int EXPIRED = 0;
    public static final int COMPLETED = 1;

    public final int type;
    public final DeviceCredentials credentials;
    /** Same as type (SwitchSessionActivity reads it under this name). */
    public final int result;

    public SessionEvent(int type, DeviceCredentials credentials) {
        this.type = type;
        this.result = type;
        this.credentials = credentials;
    }
}

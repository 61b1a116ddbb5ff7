package events;

import com.misalia.relution.model.security.DeviceCredentials;

/**
 * The session needs the user to sign in: the server refused the credentials it was signed in with.
 */
public class LoginRequiredEvent {

    public final DeviceCredentials session;

    public LoginRequiredEvent(DeviceCredentials session) {
        this.session = session;
    }
}

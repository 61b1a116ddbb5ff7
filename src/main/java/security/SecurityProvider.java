/*
 * Wraps the session holder and turns its session into a SecurityState whenever the state is asked
 * for.
 */
package security;

import app.session.SessionHolder;

import com.misalia.relution.model.security.SecurityState;

/**
 * The security state of the app's current session.
 */
public class SecurityProvider {

    private final SessionHolder sessionHolder;

    public SecurityProvider(SessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }

    public SecurityState getSecurityState() {
        // A new object per call, never cached.
        return new SecurityState(sessionHolder.getSession());
    }
}

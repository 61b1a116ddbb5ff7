package com.misalia.relution.model.security;

import com.misalia.relution.model.entities.ApiObject;
import com.misalia.relution.model.entities.User;

/**
 * The sign-in state of the current session: whether a user is signed in, and who.
 */
public class SecurityState {

    private final DeviceCredentials session;

    public SecurityState(DeviceCredentials session) {
        this.session = session;
    }

    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    public boolean hasUser() {
        return session.getUser() != null;
    }

    public ApiObject getUser() {
        final User user = session.getUser();
        return user == null ? null : new ApiObject(user.getUuid()) {
        };
    }
}

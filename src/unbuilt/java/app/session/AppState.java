package app.session;

import permissions.ComplianceState2;

/**
 * What the signed-in user may do in the app.
 */
public class AppState {

    private final ComplianceState2 permissions = new ComplianceState2();

    public ComplianceState2 getPermissions() {
        return permissions;
    }
}

package app.session;

import com.misalia.relution.model.policies.ComplianceState;

import permission.SessionNotifier;
import permissions.ComplianceState2;

/**
 * What the signed-in user may do in the app, and the device's current compliance state.
 */
public class AppState {

    private final ComplianceState2 permissions = new ComplianceState2();
    private volatile ComplianceState complianceState = new ComplianceState();
    private volatile SessionNotifier sessionNotifier;

    public ComplianceState2 getPermissions() {
        return permissions;
    }

    public ComplianceState getComplianceState() {
        return complianceState;
    }

    /**
     * Kept by the compliance check with each result.
     */
    public void setComplianceState(ComplianceState complianceState) {
        this.complianceState = complianceState;
    }

    /**
     * Follows the session that is signed in (LoginManager, on each completed sign-in).
     */
    public void register(SessionNotifier sessionNotifier) {
        this.sessionNotifier = sessionNotifier;
    }
}

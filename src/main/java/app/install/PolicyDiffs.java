/*
 * Builds PolicyDiff events for each kind of change, with null on the side that had no policy;
 * PolicyDiff's constructor is package-private, so code outside app.install builds them here.
 */
package app.install;

import com.misalia.relution.model.policies.DevicePolicy;

/**
 * Makes the policy change events.
 */
public final class PolicyDiffs {
    private PolicyDiffs() {
    }

    public static PolicyDiff created(DevicePolicy newPolicy) {
        return new PolicyDiff(null, newPolicy);
    }

    public static PolicyDiff changed(DevicePolicy oldPolicy, DevicePolicy newPolicy) {
        return new PolicyDiff(oldPolicy, newPolicy);
    }

    public static PolicyDiff removed(DevicePolicy oldPolicy) {
        return new PolicyDiff(oldPolicy, null);
    }
}

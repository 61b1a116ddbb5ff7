package app.install;

import com.misalia.relution.model.policies.DevicePolicy;

/**
 * Event posted when the device's policy was created, changed or removed: the policy before and
 * after, either of which is null when there was none.
 */
public class PolicyDiff {
    public final DevicePolicy oldPolicy;
    public final DevicePolicy newPolicy;

    PolicyDiff(DevicePolicy oldPolicy, DevicePolicy newPolicy) {
        this.oldPolicy = oldPolicy;
        this.newPolicy = newPolicy;
    }

    @Override
    public String toString() {
        return "PolicyDiff{" + oldPolicy + " -> " + newPolicy + "}";
    }
}

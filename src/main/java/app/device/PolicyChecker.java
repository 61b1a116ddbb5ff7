package app.device;

import app.action.Identifiable;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.policies.ConfigurationCallback;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.policies.PolicyService;

/**
 * Checks the compliance of models and applies device policies.
 */
public interface PolicyChecker {

    /**
     * Returns true if model instance is compliant.
     *
     * @param model  The model instance to check compliance.
     * @return True if policy is compliant.
     */
    boolean isCompliant(Identifiable model);

    /**
     * Takes the same model argument as isCompliant.
     */
    boolean isPolicyEnforced(Identifiable model);

    /**
     * Finds the reason why a policy is violated.
     *
     * @param model  The model instance whose policy is violated.
     * @return The Violation instance found.
     */
    Violation findViolation(Identifiable model);

    /**
     * Both arguments are only typed as Identifiable; implementations decide what a match is.
     */
    boolean matchesDevice(Identifiable model, Identifiable value);

    PolicyService getPolicyService(Identifiable model);

    /**
     * Apply, update and enable all take a listener to report through.
     */
    void applyPolicy(DevicePolicy policy, int policyLevel, ConfigurationCallback.PolicyListener policyListener);

    void updatePolicy(DevicePolicy policy, boolean enabled, ConfigurationCallback.PolicyListener policyListener);

    void enablePolicy(DevicePolicy policy, boolean enabled, ConfigurationCallback.PolicyListener policyListener);
}

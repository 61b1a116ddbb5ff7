package com.misalia.relution.model.policies.processors;

import com.misalia.relution.model.policies.ConfigurationCallback;
import com.misalia.relution.model.policies.PolicyService;

/**
 * The step a policy run takes on each configuration service: apply it, disable it, or follow a
 * new device state. The listener hears when the service has completed the step.
 */
public interface PolicyRunnerFactory {

    void run(PolicyService service, ConfigurationCallback.PolicyListener listener);

    static PolicyRunnerFactory forApply(boolean force) {
        return (service, listener) -> service.apply(listener, force);
    }

    static PolicyRunnerFactory forDisable(boolean force) {
        return (service, listener) -> service.disable(listener, force);
    }

    static PolicyRunnerFactory forChangeDeviceState(int state) {
        return (service, listener) -> service.onDeviceStateChanged(state, listener);
    }
}

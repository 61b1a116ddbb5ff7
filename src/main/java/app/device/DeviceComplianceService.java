/*
 * Contract for a device's compliance and policy handling. Callers can ask whether compliance is
 * enabled, whether the device is enrolled and whether a policy is active. Check-in and policy
 * application report their outcome through a Task3.Callback. Other methods sync, refresh, reset or
 * wipe state, read the compliance state and violations, adjust policy level, automatic compliance
 * and enforcement, and return the configuration and policy services.
 */
package app.device;

import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.relution.model.policies.ComplianceState;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.model.policies.PolicyService;
import com.misalia.relution.model.policies.RestrictionsConfigurationService;
import com.misalia.threading.Task3;

import java.util.List;
import java.util.Set;

public interface DeviceComplianceService {
    boolean isEnabled();
    boolean isEnrolled();
    boolean isPolicyActive(DevicePolicy devicePolicy);
    boolean checkIn(Task3.Callback callback);
    boolean applyPolicy(DevicePolicy devicePolicy, Task3.Callback callback);
    void sync();
    void refresh();
    /**
     * Records that the policy could not be retrieved from the server.
     */
    void onPolicyRetrievalFailed();
    void reset();
    void wipe();
    ComplianceState checkCompliance();
    void clearCompliance();
    void setPolicyLevel(int policyLevel);
    void setAutoCompliance(boolean enabled);
    void setEnforced(boolean enforced);
    int getComplianceCount();
    List getViolations();
    AppComplianceConfigurationService getAppCompliance();
    KioskConfigurationService getKioskConfiguration2();
    RestrictionsConfigurationService getRestrictions();
    PolicyService getPolicyService(String name);
    DevicePolicy getDevicePolicy();
    Set getPolicies();
}

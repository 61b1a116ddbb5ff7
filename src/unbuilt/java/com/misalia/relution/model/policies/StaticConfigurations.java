/*
 * Holds a fixed list of three policy configurations, filled once in a static initializer, and
 * passes each call on to the entries. addUuidsTo and checkCompliance consider only enabled
 * entries. addTo, apply, disable and onDeviceStateChanged act on all three regardless of their
 * enabled state.
 */
package com.misalia.relution.model.policies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class StaticConfigurations {
    public static final Collection<PolicyConfiguration> INSTANCES = new ArrayList<>();

    static {
        INSTANCES.add(RootDetectionConfiguration.getInstance());
        INSTANCES.add(DeviceAdminConfiguration.getInstance());
        INSTANCES.add(GcmServiceConfiguration.getInstance());
    }

    public static void addTo(Map<String, PolicyConfiguration> configurations) {
        for (PolicyConfiguration configuration : INSTANCES) {
            // Entries are keyed by uuid, so an entry already in the map with the same uuid is
            // replaced.
            configurations.put(configuration.getUuid(), configuration);
        }
    }

    public static void addUuidsTo(Set<String> uuids) {
        for (PolicyConfiguration configuration : INSTANCES) {
            // Disabled configurations contribute no uuid, even though addTo still registers them.
            if (configuration.isEnabled()) {
                uuids.add(configuration.getUuid());
            }
        }
    }

    public static void apply() {
        for (PolicyConfiguration configuration : INSTANCES) {
            configuration.apply(null);
        }
    }

    public static void checkCompliance(ComplianceState complianceState) {
        for (PolicyConfiguration configuration : INSTANCES) {
            if (configuration.isEnabled()) {
                // Each enabled configuration updates the same ComplianceState in list order.
                complianceState.update(configuration);
            }
        }
    }

    public static void disable(boolean delete) {
        for (PolicyConfiguration configuration : INSTANCES) {
            configuration.disable(null, delete);
        }
    }

    public static void onDeviceStateChanged(int oldPolicyId) {
        for (PolicyConfiguration configuration : INSTANCES) {
            configuration.onDeviceStateChanged(oldPolicyId);
        }
    }
}

/*
 * Holds a fixed registry of singleton policies, filled by the static initializer, and passes each
 * lifecycle operation on to every one of them. The operations are map registration by UUID,
 * collecting the UUIDs of enabled policies, apply, compliance updates, disable and device-state
 * changes. apply and disable are called with a null callback.
 */
package com.misalia.relution.model.policies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class StaticPolicies
{

    /**
     * This list is public and mutable. It is filled once at class load with root detection, device
     * admin and then GCM service, and every loop below visits the policies in that order.
     */
    public static final Collection<BasePolicy> INSTANCES = new ArrayList<>();


    public static void addTo(Map<String, BasePolicy> policies)
    {
        for (final BasePolicy policy : INSTANCES)
        {
            // Entries are keyed by UUID, so an existing map entry with the same UUID is replaced.
            policies.put(policy.getUuid(), policy);
        }
    }

    public static void addUuidsTo(Set<String> uuids)
    {
        for (final BasePolicy policy : INSTANCES)
        {
            if (policy.isEnabled())
            {
                uuids.add(policy.getUuid());
            }
        }
    }

    public static void apply()
    {
        for (final BasePolicy policy : INSTANCES)
        {
            policy.apply(null);
        }
    }

    public static void checkCompliance(ComplianceState state)
    {
        for (final BasePolicy policy : INSTANCES)
        {
            if (policy.isEnabled())
            {
                state.update(policy);
            }
        }
    }

    public static void disable(boolean keepState)
    {
        for (final BasePolicy policy : INSTANCES)
        {
            policy.disable(null, keepState);
        }
    }

    public static void onDeviceStateChanged(int state)
    {
        for (final BasePolicy policy : INSTANCES)
        {
            policy.onDeviceStateChanged(state);
        }
    }


    static
    {
        INSTANCES.add(RootDetectionPolicy.getInstance());
        INSTANCES.add(DeviceAdminPolicy.getInstance());
        INSTANCES.add(GcmServicePolicy.getInstance());
    }
}

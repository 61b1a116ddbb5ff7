/*
 * Policy configuration for device administration, with a fixed UUID and a display name taken from
 * a resource id.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

public class DeviceAdminConfiguration extends PolicyConfiguration {

    public static final String UUID = "00000000-0000-0000-0000-000000000000";

    public DeviceAdminConfiguration() {
        super(ResourceIds.device_admin_name, UUID);
    }
}

/*
 * Root detection policy configuration: passes its name resource and a fixed UUID to
 * PolicyConfiguration.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

class RootDetectionConfiguration extends PolicyConfiguration {
    /**
     * The service's getUuid reports this value.
     */
    public static final String UUID = "00000000-0000-0000-0000-000000000002";

    public RootDetectionConfiguration() {
        super(ResourceIds.rootDetectionName, UUID);
    }
}

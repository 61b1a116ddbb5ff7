/*
 * Policy configuration with the fixed UUID constant below and the gcmServiceName label resource.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

public class GcmServiceConfiguration extends PolicyConfiguration {

    public static final String UUID = "00000000-0000-0000-0000-000000000001";

    public GcmServiceConfiguration() {
        super(ResourceIds.gcmServiceName, UUID);
    }
}

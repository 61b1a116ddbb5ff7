/*
 * Smart board policy configuration that passes only its name resource to PolicyConfiguration.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

public class SmartBoardConfiguration extends PolicyConfiguration {
    public SmartBoardConfiguration() {
        super(ResourceIds.smartBoardName);
    }
}

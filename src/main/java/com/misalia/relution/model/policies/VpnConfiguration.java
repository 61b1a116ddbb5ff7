/*
 * VPN policy settings filled by Gson. Each exposed field reads the JSON key named in its
 * annotation, and the getters return the stored values unchanged. The name resource goes to
 * PolicyConfiguration.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.VpnProfile;

import java.util.Collections;
import java.util.Set;

public class VpnConfiguration extends PolicyConfiguration {
    /**
     * Booleans missing from the JSON keep the default false.
     */
    @SerializedName("allowOnlySecureConnections")
    @Expose
    private boolean allowOnlySecureConnections;
    @SerializedName("allowUserAddProfiles")
    @Expose
    private boolean allowUserAddProfiles;
    @SerializedName("allowUserChangeProfiles")
    @Expose
    private boolean allowUserChangeProfiles;
    @SerializedName("allowUserSetAlwaysOn")
    @Expose
    private boolean allowUserSetAlwaysOn;
    /**
     * Stays null when the JSON has no such key.
     */
    @SerializedName("alwaysOnProfileName")
    @Expose
    private String alwaysOnProfileName;
    /**
     * Starts as an immutable empty set, so with no profiles in the JSON, getProfiles returns an
     * empty set that cannot be modified.
     */
    @SerializedName("profiles")
    @Expose
    private final Set<VpnProfile> profiles = Collections.emptySet();

    public VpnConfiguration() {
        super(ResourceIds.vpnName);
    }

    public String getAlwaysOnProfileName() {
        return this.alwaysOnProfileName;
    }

    public boolean isAllowUserChangeProfiles() {
        return this.allowUserChangeProfiles;
    }

    public boolean isAllowUserAddProfiles() {
        return this.allowUserAddProfiles;
    }

    public boolean isAllowOnlySecureConnections() {
        return this.allowOnlySecureConnections;
    }

    public boolean isAllowUserSetAlwaysOn() {
        return this.allowUserSetAlwaysOn;
    }

    /**
     * Returns the stored set itself, not a copy.
     */
    public Set<VpnProfile> getProfiles() {
        return this.profiles;
    }
}

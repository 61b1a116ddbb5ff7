package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.ListedApp;
import com.misalia.relution.model.entities.mdm.RequiredApp;

import java.util.Collections;
import java.util.Set;

/**
 * App compliance configuration
 *
 * @see AppComplianceConfigurationService
 */
public class AppComplianceConfiguration extends PolicyConfiguration {

    /**
     * List of apps whether whitelisted or blacklisted
     *
     * @see #mIsBlacklist
     */
    @SerializedName("whitelistedApps")
    @Expose
    private final Set<ListedApp> mListedApps = Collections.emptySet();

    /**
     * Boolean flags default to false when their JSON key is absent.
     */
    @SerializedName("allowOnWiFi")
    @Expose
    private boolean mIsAllowedOnWiFi;

    /**
     * Determines whether the listed apps form a blacklist instead of a whitelist
     *
     * @see #mListedApps
     */
    @SerializedName("isBlacklist")
    @Expose
    private boolean mIsBlacklist;

    @SerializedName("disableAll")
    @Expose
    private boolean mIsDisableApps;

    @SerializedName("disableSystemApps")
    @Expose
    private boolean mIsDisableSystemApps;

    @SerializedName("restrictToRoaming")
    @Expose
    private boolean mIsRestrictedToRoaming;

    /**
     * Read through isRevokeInternetPermissionAll. The service interface exposes the matching flag
     * as isRevokeInternetPermissionFromApps.
     */
    @SerializedName("revokeInternetPermissionAll")
    @Expose
    private boolean mIsRevokeInternetPermissionAll;

    @SerializedName("uninstallForbiddenApps")
    @Expose
    private boolean mIsUninstallApps;

    /**
     * List of required apps
     */
    @SerializedName("requiredApps")
    @Expose
    private final Set<RequiredApp> mRequiredApps = Collections.emptySet();

    /**
     * Constructor
     */
    public AppComplianceConfiguration() {
        // Passes this policy type's name resource to the base configuration.
        super(ResourceIds.APP_COMPLIANCE_CONFIGURATION_NAME);
    }

    /**
     * Get the listed apps
     *
     * @return a set of listed apps
     */
    public Set<ListedApp> getListedApps() {
        return this.mListedApps;
    }

    /**
     * Get the required apps
     *
     * @return a set of required apps
     */
    public Set<RequiredApp> getRequiredApps() {
        return this.mRequiredApps;
    }

    public boolean isAllowedOnWiFi() {
        return this.mIsAllowedOnWiFi;
    }

    /**
     * Check whether the listed apps form a blacklist instead of a whitelist
     *
     * @return {@code true} if the listed apps are blacklisted; otherwise {@code false}
     */
    public boolean isBlacklist() {
        return this.mIsBlacklist;
    }

    public boolean isDisableApps() {
        return this.mIsDisableApps;
    }

    public boolean isDisableSystemApps() {
        return this.mIsDisableSystemApps;
    }

    public boolean isRestrictedToRoaming() {
        return this.mIsRestrictedToRoaming;
    }

    public boolean isRevokeInternetPermissionAll() {
        return this.mIsRevokeInternetPermissionAll;
    }

    public boolean isUninstallApps() {
        return this.mIsUninstallApps;
    }
}

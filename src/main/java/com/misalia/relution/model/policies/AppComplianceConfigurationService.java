package com.misalia.relution.model.policies;

import app.action.Identifiable;

import com.misalia.relution.model.entities.mdm.ListedApp;
import com.misalia.relution.model.entities.mdm.RequiredApp;

import java.util.Collection;
import java.util.Set;

/**
 * Policy service for an AppComplianceConfiguration. It exposes the configured flags and looks up
 * listed and required apps by package name.
 */
public interface AppComplianceConfigurationService extends PolicyService {

    /**
     * Set the app compliance configuration for this service to verify
     *
     * @param appComplianceConfiguration the app compliance configuration
     */
    void setAppComplianceConfiguration(AppComplianceConfiguration appComplianceConfiguration);

    /**
     * Get the app compliance configuration for this service to verify
     */
    AppComplianceConfiguration getAppComplianceConfiguration();

    /**
     * Get a set of listed app package names
     *
     * @return a set of listed app package names
     */
    Set<String> getListedPackageNames();

    /**
     * Get the list entry for a package name
     *
     * @param packageName a package name
     * @return the list entry
     */
    ListedApp getListedApp(String packageName);

    /**
     * Get a set of required app package names
     *
     * @return a set of required app package names
     */
    Set<String> getRequiredPackageNames();

    /**
     * Get the required app for a package name
     *
     * @param packageName a package name
     * @return the required app
     */
    RequiredApp getRequiredApp(String packageName);

    /**
     * Get all required apps
     *
     * @return a collection of required apps
     */
    Collection<RequiredApp> getRequiredApps();

    /**
     * Get a set of package names with the forbidden apps to uninstall
     *
     * @return a set of package names with the forbidden apps to uninstall
     */
    Set<String> getUninstallPackageNames();

    /**
     * Spelled isAllowedOnWifi here and isAllowedOnWiFi on AppComplianceConfiguration.
     */
    @Override
    boolean isAllowedOnWifi();

    /**
     * Check whether the listed apps form a blacklist instead of a whitelist
     *
     * @return {@code true} if the listed apps are blacklisted; otherwise {@code false}
     */
    boolean isBlacklist();

    /**
     * Along with the next flags, this mirrors the matching getter of the current
     * AppComplianceConfiguration.
     */
    boolean isDisableApps();

    boolean isDisableSystemApps();

    @Override
    boolean isRestrictedToRoaming();

    /**
     * Corresponds to AppComplianceConfiguration.isRevokeInternetPermissionAll despite the
     * different name.
     */
    boolean isRevokeInternetPermissionFromApps();

    /**
     * Check whether the forbidden apps should be uninstalled or not
     *
     * @return {@code true} if the forbidden apps should be uninstalled; otherwise {@code false}
     */
    boolean isUninstallApps();

    /**
     * Verify the app compliances
     */
    void verifyAppCompliance();

    /**
     * Redeclared from PolicyService so the whole contract of this service is listed in one place.
     */
    @Override
    int getCompatibilityLevel();

    @Override
    String getDescription();

    @Override
    int getExplanation();

    @Override
    String getName();

    @Override
    int getNameResId();

    @Override
    String getUuid();

    @Override
    String getViolationType();

    @Override
    boolean isEnabled();

    @Override
    boolean isMergeable(Identifiable other);
}

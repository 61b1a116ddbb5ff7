/*
 * Root detection policy service. Enabling, disabling and enforcing only report success, because
 * there is no device setting to apply. checkCompliance runs a RootChecker on the application
 * instance and marks a violation when the device counts as rooted; otherwise it resolves it.
 * addProperties runs the checker's individual tests, adding the severe findings as errors and the
 * rest as information. Name and UUID come from an embedded RootDetectionConfiguration, and whether
 * the policy is active also depends on the restrictions service from the PolicyManager singleton.
 */
package com.misalia.relution.model.policies;

import app.session.SessionHolder;

import database.AppDatabase;

import app.device.PolicyManager;

import app.action.Identifiable;

import app.resources.ResourceIds;

import root.RootChecker;

import android.content.Context;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;

public class RootDetectionConfigurationService extends AbstractPolicyService {
    private static final String REASON_DEVICE_ROOTED = "The device has been rooted.";
    private static final String REASON_RESOLVED = "No root access detected on the device.";
    /**
     * Source of the name resource, name and UUID this service reports.
     */
    private final RootDetectionConfiguration rootDetectionConfiguration;

    public RootDetectionConfigurationService(SessionHolder sessionHolder, AppDatabase appDatabase) {
        super(sessionHolder, appDatabase);
        this.rootDetectionConfiguration = new RootDetectionConfiguration();
    }

    @Override
    public void doEnable(ConfigurationCallback callback) {
        // Success is reported at once so callers can go on without waiting for any device change.
        callback.success();
    }

    @Override
    public void doDisable(ConfigurationCallback callback) {
        callback.success();
    }

    @Override
    public void doEnforce(ConfigurationCallback callback, Context context) {
        callback.success();
    }

    @Override
    public boolean isEnabled() {
        // Enabled depends only on login; isActive adds the restrictions check on top of this.
        return this.sessionHolder.getSession().isLoggedIn();
    }

    @Override
    public boolean isActive() {
        // May be null when no restrictions service is available, and then root detection stays
        // active.
        RestrictionsConfigurationService restrictionService = PolicyManager.getInstance().getRestrictions();
        // Logged in with no restrictions service gives true. Logged in with the disable flag set
        // gives false. Logged out gives false whatever the restrictions say.
        return this.sessionHolder.getSession().isLoggedIn() && (restrictionService == null || !restrictionService.isDisableRootDetection());
    }

    @Override
    public boolean isMergeable(Identifiable other) {
        // Returns true for every other identifiable.
        return true;
    }

    @Override
    public void checkCompliance(ViolationBuilder violationBuilder) {
        // The application instance serves as Context because this method receives none.
        Context context = Relution.getInstance();
        if (new RootChecker(context).isRooted()) {
            violationBuilder.setStatus("VIOLATED");
            violationBuilder.setReason(REASON_DEVICE_ROOTED);
            // The violation is recorded without showing the user a notification.
            violationBuilder.setShowNotification(false);
            return;
        }
        // Reached only when no root is detected; the builder is resolved with REASON_RESOLVED.
        violationBuilder.resolve(REASON_RESOLVED);
    }

    @Override
    public boolean canResolveViolation() {
        // Reports that this policy cannot resolve its own violation.
        return false;
    }

    @Override
    public int getNameResId() {
        return this.rootDetectionConfiguration.getNameResId();
    }

    @Override
    public String getName() {
        return this.rootDetectionConfiguration.getName();
    }

    @Override
    public int getExplanation() {
        return ResourceIds.rootDetectionExplanation;
    }

    @Override
    public int getNotActiveResource() {
        return ResourceIds.rootDetectionNotActive;
    }

    @Override
    public String getUuid() {
        return this.rootDetectionConfiguration.getUuid();
    }

    @Override
    public String getViolationType() {
        // Fixed violation type for this policy.
        return "ROOT_DETECTED";
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.rootDetectionDescription);
    }

    @Override
    protected void addProperties(Context context, PolicyProperties deviceProperties) {
        // One checker serves every test below. Each test runs on its own, so one device can add
        // several entries. For example, a device with an su binary and Busybox gets two errors.
        RootChecker rootChecker = new RootChecker(context);
        if (rootChecker.isRooted()) {
            deviceProperties.addError(ResourceIds.rootDeviceRooted);
        }
        if (rootChecker.hasSuBinary()) {
            deviceProperties.addError(ResourceIds.rootSuBinary);
        }
        if (rootChecker.hasRootManagementApp()) {
            deviceProperties.addError(ResourceIds.rootManagementApp);
        }
        if (rootChecker.hasTestKeys()) {
            deviceProperties.addError(ResourceIds.rootTestKeys);
        }
        if (rootChecker.hasDangerousProperties()) {
            deviceProperties.addError(ResourceIds.rootDangerousProperties);
        }
        if (rootChecker.hasWritableSystem()) {
            deviceProperties.addError(ResourceIds.rootWritableSystem);
        }
        if (rootChecker.hasSuperuserApp()) {
            deviceProperties.addError(ResourceIds.rootSuperuserApp);
        }
        if (rootChecker.hasBusybox()) {
            deviceProperties.addError(ResourceIds.rootBusybox);
        }
        if (rootChecker.hasRootPackages()) {
            deviceProperties.addError(ResourceIds.rootPackages);
        }
        if (rootChecker.hasNativeRootLibraries()) {
            deviceProperties.addError(ResourceIds.rootNativeLibraries);
        }
        // The remaining findings are only reported as information
        if (rootChecker.hasDebugBuild()) {
            deviceProperties.addInfo(ResourceIds.rootDebugBuild);
        }
        if (rootChecker.hasDeveloperSettings()) {
            deviceProperties.addInfo(ResourceIds.rootDeveloperSettings);
        }
        if (rootChecker.hasEmulator()) {
            deviceProperties.addInfo(ResourceIds.rootEmulator);
        }
        if (rootChecker.hasUnlockedBootloader()) {
            deviceProperties.addInfo(ResourceIds.rootUnlockedBootloader);
        }
    }
}

/*
 * Enforces an app compliance policy: it builds lookup maps of listed, uninstall-flagged and
 * required apps from the current configuration, reports the device's state into a
 * ViolationBuilder, and drives enforcement. Enable, disable and enforce hand work to the app
 * restriction handler, whose per-package errors are stored as JSON in shared preferences and
 * reloaded at construction. They also queue an AppComplianceCheckTask on the MDM queue, and its
 * result flows through VerifyResultCallback into onVerified, which stores the details, starts or
 * cancels auto-deployment and queues uninstall tasks. checkCompliance then picks the first state
 * that applies, in a fixed priority order.
 */
package com.misalia.relution.model.policies;

import app.action.AppRestrictionHandler;
import app.action.AutoDeploymentManager;
import app.action.Identifiable;
import app.action.PackageErrors;
import app.kiosk.AppComplianceCheckTask;
import app.mdm.PackageRequestProvider;
import app.packages.PackageUtils;
import app.resources.ResourceIds;

import database.AppDatabase;

import platform.AndroidVersion;

import app.usage.UsageStatsHelper;

import app.logging.Logger2;

import maps.MapFactory;
import app.collections.SetFactory;

import app.session.SessionHolder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ListedApp;
import com.misalia.relution.model.entities.mdm.RequiredApp;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.entities.mdm.ViolationDetailsAppCompliance;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.ui.activities.AppComplianceActivity;
import com.misalia.relution.ui.activities.ComplianceOverlayActivity;
import com.misalia.relution.ui.activities.ComplianceUsageStatsActivity;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.misalia.threading.Task3.Callback;
import com.misalia.threading.TaskQueue;

import java.util.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DefaultAppComplianceConfigurationService extends AbstractPolicyService implements AppComplianceConfigurationService {

    /**
     * Every listed app keyed by package name; stays empty until a configuration is set, and is
     * replaced, never edited, when one arrives.
     */
    protected Map<String, ListedApp> listedAppMap = Collections.emptyMap();
    /**
     * Subset of the listed apps whose uninstall flag is set, keyed the same way.
     */
    protected Map<String, ListedApp> uninstallAppMap = Collections.emptyMap();

    /**
     * Required apps keyed by package name, after sanitizeRequiredApps has removed packages that
     * conflict with the listed apps.
     */
    protected Map<String, RequiredApp> requiredAppMap = Collections.emptyMap();

    /**
     * Preference key under which the last PackageErrors from the restriction handler is kept as
     * JSON.
     */
    private static final String KEY_APP_COMPLIANCE_RESULT =
            "com.misalia.relution.model.policies.AppCompliancePolicy.appControlResult";
    /**
     * The %s receives the comma-separated package names built by createNotice.
     */
    private static final String REASON_NOTICE = "Could not disable or revoke permissions: %s";
    private static final String REASON_VIOLATED = "The device does not comply with app restrictions.";
    private static final String REASON_RESOLVED = "The device complies with app restrictions.";
    private static final String REASON_INCOMPATIBLE =
            "The device complies with app restrictions, but some restrictions are not supported by this device";

    /**
     * Starts as a default configuration so the getters below have an object to read before any
     * configuration arrives.
     */
    private AppComplianceConfiguration appComplianceConfiguration = new AppComplianceConfiguration();

    private final TaskQueue mdmQueue;
    private final AppBlocker appBlocker;
    private final Context context;
    private final AppRestrictionHandler appControl;
    private final AutoDeploymentManager autoDeployProcessor;
    private final Gson gson;
    private final PackageRequestProvider uninstallTaskFactory;

    /**
     * Last per-package errors from the restriction handler; loaded in the constructor, replaced
     * only through setResult, and read by addProperties and checkCompliance.
     */
    private PackageErrors result;
    /**
     * Set when a check is queued or succeeds, cleared when a check fails; while it is false,
     * checkCompliance queues a new check.
     */
    private boolean isAppComplianceVerified;
    /**
     * Details of the latest successful check; a non-empty value lets checkCompliance report a
     * violation.
     */
    private ViolationDetailsAppCompliance violationDetails;

    /**
     * When two listed apps share a package name, the later one replaces the earlier one in the
     * map.
     */
    protected Map<String, ListedApp> computeListedAppMap(AppComplianceConfiguration appComplianceConfiguration) {
        Map<String, ListedApp> listedAppMap = MapFactory.createMap(appComplianceConfiguration.getListedApps().size());
        for (ListedApp listedApp : appComplianceConfiguration.getListedApps()) {
            listedAppMap.put(listedApp.getPackageName(), listedApp);
        }
        return listedAppMap;
    }

    protected Map<String, ListedApp> computeUninstallAppMap(AppComplianceConfiguration appComplianceConfiguration) {
        // Sized for all listed apps even though only those with the uninstall flag are kept.
        Map<String, ListedApp> uninstallAppMap = MapFactory.createMap(appComplianceConfiguration.getListedApps().size());
        for (ListedApp uninstallApp : appComplianceConfiguration.getListedApps()) {
            if (uninstallApp.isUninstall()) {
                uninstallAppMap.put(uninstallApp.getPackageName(), uninstallApp);
            }
        }
        return uninstallAppMap;
    }

    private Map<String, RequiredApp> computeRequiredAppMap(AppComplianceConfiguration appComplianceConfiguration) {
        Map<String, RequiredApp> requiredAppMap = MapFactory.createMap(appComplianceConfiguration.getRequiredApps().size());
        // Duplicate package names keep the last required app seen.
        for (RequiredApp requiredApp : appComplianceConfiguration.getRequiredApps()) {
            requiredAppMap.put(requiredApp.getPackageName(), requiredApp);
        }
        return requiredAppMap;
    }

    public DefaultAppComplianceConfigurationService(Context context, SessionHolder sessionHolder, AppDatabase appDatabase,
                                                    Gson gson,
                                                    AppRestrictionHandler appControl,
                                                    AppBlocker appBlocker,
                                                    AutoDeploymentManager autoDeployProcessor,
                                                    TaskQueue mdmQueue,
                                                    PackageRequestProvider appTaskFactory) {
        super(sessionHolder, appDatabase);

        this.context = context;
        this.appControl = appControl;
        this.appBlocker = appBlocker;
        this.autoDeployProcessor = autoDeployProcessor;
        this.mdmQueue = mdmQueue;
        this.gson = gson;
        this.uninstallTaskFactory = appTaskFactory;

        violationDetails = new ViolationDetailsAppCompliance();
        // Must follow the gson assignment, because loadResult deserializes with it.
        result = loadResult();
    }

    /**
     * Only logs the outcome of each automatic uninstall; it does not change any policy state.
     */
    private static class UninstallListener implements Callback<String> {

        @Override
        public void onSuccess(Task3 task, String packageName) {
            if (packageName == null) {
                return;
            }
            Logger2.info("%s has been automatically uninstalled", packageName);
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            // Returns without logging when the task or the error is missing.
            if (task == null || error == null) {
                return;
            }
            if (error.isCancelled()) {
                Logger2.warn("Automatic uninstallation of %s has been cancelled", error.getPayload());
            } else {
                Logger2.error(error.getCause(), "Automatic uninstallation of %s failed", error.getPayload());
            }
        }
    }

    /**
     * Bridges the restriction handler's result to a ConfigurationCallback, persisting the
     * handler's errors first so later compliance checks can read them.
     */
    private static class AppControlCallback implements Callback<PackageErrors> {

        private final DefaultAppComplianceConfigurationService service;
        private final ConfigurationCallback callback;

        AppControlCallback(DefaultAppComplianceConfigurationService service, ConfigurationCallback callback) {
            this.service = service;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Task3 task, PackageErrors errors) {
            // A null result keeps the previously stored errors but still reports success.
            if (errors != null) {
                service.setResult(errors);
            }
            callback.success();
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            // The error payload is cast to PackageErrors; with a null error an empty PackageErrors
            // is stored, clearing earlier errors, and the ConfigurationCallback gets no call at
            // all.
            PackageErrors result;
            if (error != null) {
                result = (PackageErrors) error.getPayload();
            } else {
                result = new PackageErrors();
            }
            service.setResult(result);
            if (error != null && error.isCancelled()) {
                callback.aborted("%s has been cancelled.", task);
            } else if (error != null) {
                callback.failure(error.getCause());
            }
        }
    }

    /**
     * Non-static so it can clear the outer verified flag; after a check it reports to the optional
     * listener and opens AppComplianceActivity when a context was supplied.
     */
    private class VerifyResultCallback implements Callback<ViolationDetailsAppCompliance> {

        private final Context mContext;
        private final Callback mListener;
        private final DefaultAppComplianceConfigurationService service;

        VerifyResultCallback(Callback listener,
                             Context context,
                             DefaultAppComplianceConfigurationService service) {
            mListener = listener;
            mContext = context;
            this.service = service;
        }

        @Override
        public void onSuccess(Task3 task, ViolationDetailsAppCompliance details) {
            // Null details leave the previous details in place, and the verified flag stays as set
            // when the check was queued.
            if (details != null) {
                service.onVerified(details);
            }
            resolve();
            if (mListener != null) {
                // The listener receives only nulls, so it learns that the check finished, not its
                // outcome.
                mListener.onSuccess(null, null);
            }
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            if (mListener != null) {
                mListener.onFailure(null, null);
            }
            // Clearing the flag makes the next checkCompliance call queue a fresh check.
            isAppComplianceVerified = false;
            resolve();
        }

        private void resolve() {
            // The no-argument verifyAppCompliance passes a null context, so only checks started by
            // doEnforce open the compliance screen.
            if (mContext == null) {
                return;
            }
            Intent intent = getAppComplianceIntent();
            // NEW_TASK is needed because the context is not necessarily an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private void cancelAutoDeploy() {
        autoDeployProcessor.cancelPendingDeployments(this);
        // Compliance is re-evaluated right away, so a violation held back by busy auto-deployment
        // can surface.
        checkCompliance();
    }

    private void startAutoDeploy(ViolationDetailsAppCompliance details) {
        Set<RequiredApp> missingManagedApps = details.getAutoDeployApps();
        // An empty set of missing managed apps cancels pending deployments instead of starting a
        // new one.
        if (!missingManagedApps.isEmpty()) {
            autoDeployProcessor.startAutoDeployment(this, missingManagedApps);
        } else {
            autoDeployProcessor.cancelPendingDeployments(this);
        }
        checkCompliance();
    }

    private void startAutoUninstall() {
        // No uninstalls are queued while the policy is restricted to roaming.
        if (isRestrictedToRoaming()) {
            return;
        }
        final List<PackageInfo> installedPackages = PackageUtils.getUserPackages();
        Set<String> installedPackageNames = SetFactory.createSet(installedPackages.size());
        for (PackageInfo packageInfo : installedPackages) {
            installedPackageNames.add(packageInfo.packageName);
        }
        // The handler decides which installed user packages to remove; each name it returns gets
        // its own uninstall task, all sharing one listener.
        Set<String> filteredPackageNames = appControl.filterAllowed(this, installedPackageNames);
        Callback listener = new UninstallListener();
        for (String filteredPackageName : filteredPackageNames) {
            Task3 installTask = uninstallTaskFactory.createUninstallTask(filteredPackageName, listener);
            mdmQueue.enqueue(installTask);
        }
    }

    private void onVerified(ViolationDetailsAppCompliance details) {
        // The flag and details must be set before startAutoDeploy, because it calls
        // checkCompliance, which reads both and would otherwise queue another check.
        isAppComplianceVerified = true;
        violationDetails = details;
        startAutoDeploy(details);
        startAutoUninstall();
    }

    private void verifyAppCompliance(Callback listener, Context context) {
        VerifyResultCallback resultCallback = new VerifyResultCallback(listener, context, this);
        Task3 verifyTask = new AppComplianceCheckTask(this, appControl, resultCallback);

        // Setting the flag before queuing keeps checkCompliance calls made while the task is
        // pending from queuing duplicates.
        isAppComplianceVerified = true;
        mdmQueue.enqueue(verifyTask);
    }

    private boolean isRevokeInternetSupported() {
        // True only on a managed device whose sdkInt is at least 5.
        return Relution.isManagedDevice() && AndroidVersion.sdkInt >= 5;
    }

    private boolean isOverlayPermissionRequired() {
        // Needed only when overlays are not already allowed and at least one app is listed.
        return !Relution.isOverlayAllowed() && !listedAppMap.isEmpty();
    }

    private boolean isUsageStatsRequired(Context context) {
        // Needed only on unmanaged devices that offer usage stats and only when some listed app is
        // flagged for uninstall.
        return !Relution.isManagedDevice()
                && UsageStatsHelper.isUsageStatsAvailable(context)
                && !uninstallAppMap.isEmpty();
    }

    private void createViolationUsageStats(ViolationBuilder builder) {
        builder.setReason("Relution must have access to usage stats.");
        builder.setResolution(ResourceIds.RESOLUTION_USAGE_STATS);
        builder.setStatus("PENDING");
        // The request stays pending for 10 minutes before it counts as a violation.
        builder.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
        builder.setShowNotification(true);
    }

    // used to create a compliance violation
    private void createViolation(ViolationBuilder builder) {
        builder.setReason(REASON_VIOLATED);
        builder.setResolution(ResourceIds.RESOLUTION_APP_COMPLIANCE);
        builder.setContentIntent(getAppComplianceIntent());
        builder.setStatus("PENDING");
        builder.setDetails(violationDetails);
        builder.setViolatedIfPendingAfter(4, TimeUnit.HOURS);
        builder.setShowNotification(true);
    }

    private Intent getAppComplianceIntent() {
        Intent intent = new Intent(context, AppComplianceActivity.class);
        // A time-based action makes intents created in different milliseconds unequal under
        // Intent.filterEquals.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        intent.putExtra("com.misalia.relution.constants.EXTRA_ENABLE_NAVIGATION", true);
        return intent;
    }

    // used to create a notice about packages that could not be disabled or restricted
    private void createNotice(ViolationBuilder builder, Collection<PackageErrors.PackageError> errors) {
        StringBuilder packageNames = new StringBuilder();
        for (PackageErrors.PackageError error : errors) {
            if (packageNames.length() > 0) {
                packageNames.append(", ");
            }
            packageNames.append(error.getPackageName());
        }
        builder.setStatus("NOTICE");
        builder.setReason(REASON_NOTICE, packageNames.toString());
        builder.setShowNotification(false);
    }

    private PackageErrors loadResult() {
        String json = Relution.getSharedPreferences().getString(KEY_APP_COMPLIANCE_RESULT, null);
        // A missing or empty stored value yields an empty PackageErrors rather than a null result.
        if (TextUtils.isEmpty(json)) {
            return new PackageErrors();
        }
        return gson.fromJson(json, PackageErrors.class);
    }

    private void setResult(PackageErrors result) {
        SharedPreferences.Editor editor = Relution.getPreferencesEditor();
        editor.putString(KEY_APP_COMPLIANCE_RESULT, gson.toJson(result));
        // The field changes at once, while apply writes to storage asynchronously.
        this.result = result;
        editor.apply();
    }

    @Override
    protected void addProperties(Context context, PolicyProperties properties) {
        if (isRestrictedToRoaming()) {
            properties.addInfo(ResourceIds.INFO_RESTRICTED_TO_ROAMING);
        }
        // The Wi-Fi note appears only together with the roaming restriction.
        if (isRestrictedToRoaming() && isAllowedOnWifi()) {
            properties.addInfo(ResourceIds.INFO_WIFI_ALLOWED);
        }
        if (isOverlayPermissionRequired()) {
            properties.add(Settings.canDrawOverlays(context), ResourceIds.RESOLUTION_OVERLAY_PERMISSION);
        }
        if (isUsageStatsRequired(context)) {
            properties.add(UsageStatsHelper.hasUsageStatsAccess(context), ResourceIds.RESOLUTION_USAGE_STATS);
        }
        // At most one of these mode notes is added; all three getters return false in blacklist
        // mode, so a blacklist shows none of them.
        if (isUninstallApps()) {
            properties.addInfo(ResourceIds.INFO_UNINSTALL_APPS);
        } else if (isDisableApps()) {
            properties.addInfo(ResourceIds.INFO_DISABLE_APPS);
        } else if (isRevokeInternetPermissionFromApps()) {
            properties.addInfo(isRevokeInternetSupported(), ResourceIds.INFO_REVOKE_INTERNET);
        }
        if (isDisableSystemApps()) {
            properties.addInfo((ResourceIds.INFO_DISABLE_SYSTEM_APPS));
        } else {
            properties.addInfo(ResourceIds.INFO_KEEP_SYSTEM_APPS);
        }
        for (ListedApp app : listedAppMap.values()) {
            String packageName = app.getPackageName();
            String label = app.getDisplayName();
            // In blacklist mode the uninstall flag wins over the disabled flag; an app that is
            // neither is shown as plainly listed.
            if (isBlacklist() && app.isUninstall()) {
                properties.addInfo(ResourceIds.INFO_APP_UNINSTALL, label);
            } else if (isBlacklist() && app.isDisabled()) {
                // Shown as satisfied only when the stored result has no error of code 1 for this
                // package.
                properties.addInfo(!result.hasError(packageName, 1),
                        ResourceIds.INFO_APP_DISABLED, label);
            } else {
                properties.addInfo(ResourceIds.INFO_APP_LISTED, label);
            }
            if (app.isInternetPermissionRevoked()) {
                // Satisfied only when there is no error of code 2 for the package and revoking
                // internet is supported on this device.
                properties.addInfo(!result.hasError(packageName, 2)
                        && isRevokeInternetSupported(), ResourceIds.INFO_APP_INTERNET_REVOKED, label);
            }
        }
        for (RequiredApp requiredApp : getRequiredApps()) {
            String label = requiredApp.getDisplayName();
            // Each required app is reported with whether its package is currently installed.
            properties.add(PackageUtils.isPackageInstalled(requiredApp.getPackageName()),
                    ResourceIds.INFO_REQUIRED_APP, label);
        }
    }

    @Override
    protected boolean isForceRequired(String action) {
        // Every action requires force, whatever the action string.
        return true;
    }

    @Override
    public void checkCompliance(ViolationBuilder builder) {
        if (!isAppComplianceVerified) {
            verifyAppCompliance();
        }
        if (isOverlayPermissionRequired() && !Settings.canDrawOverlays(context)) {
            builder.setReason("Relution must have permission to draw over other apps.");
            builder.setResolution(ResourceIds.RESOLUTION_OVERLAY_PERMISSION);
            builder.setStatus("PENDING");
            builder.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
            builder.setShowNotification(true);
        } else if (isUsageStatsRequired(context) && !UsageStatsHelper.hasUsageStatsAccess(context)) {
            createViolationUsageStats(builder);
        } else if (!violationDetails.isEmpty() && autoDeployProcessor.isIdle()) {
            createViolation(builder);
        } else if (result.hasErrors()) {
            createNotice(builder, result.getErrors());
        } else if (getCompatibilityLevel() < 2) {
            builder.setStatus("NOTICE");
            builder.setReason(REASON_INCOMPATIBLE);
            builder.setShowNotification(false);
        } else {
            builder.resolve(REASON_RESOLVED);
        }
    }

    @Override
    public void doDisable(ConfigurationCallback listener) {
        // The device admin becomes removable again once the policy is disabled.
        if (AndroidVersion.sdkInt >= 2) {
            Relution.getAdminPolicy().setAdminRemovable(true);
        }

        Callback callback = new AppControlCallback(this, listener);
        // The handler's outcome reaches the listener through AppControlCallback, which also stores
        // any errors.
        appControl.checkCompliance(this, callback);

        appBlocker.stopBlocking();
        // Cancelling pending deployments also re-evaluates compliance.
        cancelAutoDeploy();
    }

    @Override
    public void doEnable(ConfigurationCallback listener) {
        if (AndroidVersion.sdkInt >= 2) {
            RequiredApp relutionApp = getRequiredApp("com.misalia.relution");
            // The admin is made non-removable only when the Relution package itself is among the
            // required apps.
            Relution.getAdminPolicy().setAdminRemovable(relutionApp == null);
        }

        Callback callback = new AppControlCallback(this, listener);
        appControl.refreshCompliance(this, callback);
        // Auto-deployment flags are reset so the following verification can deploy again.
        AutoDeploymentManager.resetAppFlags();

        appBlocker.startBlocking();
        // Runs without a context, so this check does not open the compliance screen.
        verifyAppCompliance();
    }

    @Override
    public void doEnforce(ConfigurationCallback listener, Context context) {
        if (isOverlayPermissionRequired() && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(context, ComplianceOverlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        if (isUsageStatsRequired(context) && !UsageStatsHelper.hasUsageStatsAccess(context)) {
            Intent intent = new Intent(context, ComplianceUsageStatsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        appBlocker.stopBlocking();
        // Stopping before starting restarts the blocker so it works from the current
        // configuration.
        appBlocker.startBlocking();

        // Passing the listener and context lets the compliance screen open once the check
        // finishes.
        verifyAppCompliance(listener, context);
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.DESCRIPTION);
    }

    @Override
    public int getExplanation() {
        return ResourceIds.APP_COMPLIANCE_EXPLANATION;
    }

    @Override
    public String getViolationType() {
        return "APP_COMPLIANCE_INVALID";
    }

    @Override
    public String getName() {
        return appComplianceConfiguration.getName();
    }

    @Override
    public int getNameResId() {
        return appComplianceConfiguration.getNameResId();
    }

    @Override
    public String getUuid() {
        return appComplianceConfiguration.getUuid();
    }

    @Override
    public void setAppComplianceConfiguration(AppComplianceConfiguration appComplianceConfiguration) {
        // An equal configuration returns early, so the maps are not rebuilt; null is replaced with
        // a default only after this comparison, so passing null resets a non-default
        // configuration.
        if (Objects.equals(appComplianceConfiguration, this.appComplianceConfiguration)) {
            return;
        }
        if (appComplianceConfiguration == null) {
            appComplianceConfiguration = new AppComplianceConfiguration();
        }
        this.appComplianceConfiguration = appComplianceConfiguration;

        // All three maps are rebuilt before sanitizing, because sanitizeRequiredApps edits the
        // fresh required map in place through its key set.
        this.requiredAppMap = computeRequiredAppMap(this.appComplianceConfiguration);
        this.uninstallAppMap = computeUninstallAppMap(this.appComplianceConfiguration);
        this.listedAppMap = computeListedAppMap(this.appComplianceConfiguration);

        sanitizeRequiredApps(this.appComplianceConfiguration, requiredAppMap, uninstallAppMap, this.listedAppMap);
    }

    /**
     * Example: required {a, b, c}, uninstall-flagged {b}, blacklist listing {c} leaves only a;
     * with a whitelist, c would stay.
     */
    protected void sanitizeRequiredApps(AppComplianceConfiguration appComplianceConfiguration, Map<String, RequiredApp> requiredAppMap, Map<String, ListedApp> uninstallAppMap, Map<String, ListedApp> listedAppMap) {
        // Sanitize the required apps list.
        requiredAppMap.keySet().removeAll(uninstallAppMap.keySet());

        if (appComplianceConfiguration.isBlacklist()) {
            requiredAppMap.keySet().removeAll(listedAppMap.keySet());
        }
    }

    @Override
    public void verifyAppCompliance() {
        // With no listener and no context, the check updates state but opens no screen.
        verifyAppCompliance(null, null);
    }

    @Override
    public AppComplianceConfiguration getAppComplianceConfiguration() {
        return appComplianceConfiguration;
    }

    @Override
    public int getCompatibilityLevel() {
        if (!isCompatible()) {
            return 0;
        }
        for (ListedApp app : listedAppMap.values()) {
            if (app.isInternetPermissionRevoked() && !isRevokeInternetSupported()) {
                return 1; // partial compatibility
            }
        }
        return 2; // full compatibility
    }

    @Override
    public ListedApp getListedApp(String packageName) {
        return listedAppMap.get(packageName);
    }

    @Override
    public Set<String> getListedPackageNames() {
        // The view wraps the current map; after a new configuration replaces the map, a view taken
        // earlier still shows the old entries.
        return Collections.unmodifiableSet(listedAppMap.keySet());
    }

    @Override
    public RequiredApp getRequiredApp(String packageName) {
        return requiredAppMap.get(packageName);
    }

    @Override
    public Collection<RequiredApp> getRequiredApps() {
        return Collections.unmodifiableCollection(requiredAppMap.values());
    }

    @Override
    public Set<String> getRequiredPackageNames() {
        return Collections.unmodifiableSet(requiredAppMap.keySet());
    }

    @Override
    public Set<String> getUninstallPackageNames() {
        // Uninstall names apply only in blacklist mode; a whitelist always yields an empty set.
        if (!isBlacklist()) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(uninstallAppMap.keySet());
    }

    @Override
    public boolean isAllowedOnWifi() {
        return appComplianceConfiguration.isAllowedOnWiFi();
    }

    @Override
    public boolean isEnabled() {
        return appComplianceConfiguration.getEnabled();
    }

    @Override
    public boolean isMergeable(Identifiable other) {
        // Never merged with another policy, whatever it is.
        return false;
    }

    @Override
    public boolean isRestrictedToRoaming() {
        return appComplianceConfiguration.isRestrictedToRoaming();
    }

    @Override
    public boolean isBlacklist() {
        return appComplianceConfiguration.isBlacklist();
    }

    @Override
    public boolean isDisableApps() {
        // Disabling, revoking internet and uninstalling come from the configuration only in
        // whitelist mode; all three report false for a blacklist.
        if (isBlacklist()) {
            return false;
        }
        return appComplianceConfiguration.isDisableApps();
    }

    @Override
    public boolean isDisableSystemApps() {
        return appComplianceConfiguration.isDisableSystemApps();
    }

    @Override
    public boolean isRevokeInternetPermissionFromApps() {
        if (isBlacklist()) {
            return false;
        }
        return appComplianceConfiguration.isRevokeInternetPermissionAll();
    }

    @Override
    public boolean isUninstallApps() {
        if (isBlacklist()) {
            return false;
        }
        return appComplianceConfiguration.isUninstallApps();
    }
}

/*
 * Defines a kiosk-mode device policy whose settings arrive as serialized fields and are applied
 * along one of two paths: through the Knox KioskMode API when an enterprise device manager and the
 * kiosk permission are available, or otherwise by making this app the default launcher.
 * checkCompliance, doEnable and doDisable each get the KioskMode from getKioskMode and branch on
 * whether it is null. Device-local state, such as whether this policy set a lock screen wallpaper,
 * lives in a KioskSettings object that the constructor loads from shared preferences and
 * saveSettings writes back. Getters expose the settings to other code, and several app-list
 * options and the home wallpaper are forced off while single app mode is on.
 */
package com.misalia.relution.model.policies;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.network.AssetDownloader;
import platform.AndroidVersion;
import com.misalia.relution.device.knox.HardwareKeyLabels;
import com.misalia.relution.device.tasks.PolicyUpdateTask;
import com.misalia.relution.device.PackageRef;
import com.misalia.relution.device.LauncherManager;
import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.services.usage.UsageStatsAccess;
import com.misalia.relution.ui.activities.ComplianceUsageStatsActivity;
import com.misalia.relution.ui.activities.KioskOnboardingActivity;
import com.misalia.relution.util.AppLabelResolver;
import com.misalia.relution.util.MessageDisplay;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.lockscreen.LockscreenOverlay;

import lib.core.call.Response;
import lib.core.call.Call;

import timber.log.Timber;

import java.io.File;
import java.security.AccessControlException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Needs device admin, treats every property as force-required, and needs system admin only when
 * the app runs as a system app; it merges only with other KioskPolicy instances.
 */
public final class KioskPolicy extends BasePolicy {
    /**
     * Shared preferences key holding KioskSettings as JSON, read in the constructor and written by
     * saveSettings.
     */
    public static final String KEY_KIOSK_SETTINGS = "com.misalia.relution.model.policies.KioskPolicy.mKioskSettings";
    /**
     * Checked in getKioskMode; without this permission the Knox path is skipped and the
     * default-launcher path is used.
     */
    private static final String PERMISSION_KIOSK_MODE = "android.permission.sec.MDM_KIOSK_MODE";

    /**
     * Reason passed to resolveViolation by both compliance checks when nothing is wrong.
     */
    private static final String REASON_RESOLVED = "The device is in kiosk mode.";
    /**
     * Used only for the NOTICE case in checkComplianceKnox, when the compatibility level is below
     * 2.
     */
    private static final String REASON_INCOMPATIBLE = "The device is in kiosk mode, but some restrictions are not supported by this device";

    /**
     * Drives both paths: when true, compliance needs either this app as default launcher or Knox
     * kiosk mode switched on.
     */
    @Expose
    @SerializedName("enableKioskMode")
    private volatile boolean mEnableKioskMode;

    @Expose
    @SerializedName("showRelutionAppstoreApps")
    private boolean mIsEnableAppStoreApps;

    /**
     * Package names allowed in kiosk mode; starts as an empty list, so the enabled-app loop in
     * addProperties adds nothing when no apps are supplied.
     */
    @Expose
    @SerializedName("enabledApps")
    private final List<String> mEnabledApps = Collections.emptyList();

    /**
     * Defaults to 12 hours, which is 43,200,000 ms; returned unchanged by
     * getAppStoreRefreshInterval.
     */
    @Expose
    @SerializedName("appStoreRefreshInterval")
    private final long mAppStoreRefreshInterval = TimeUnit.HOURS.toMillis(12);

    @Expose
    @SerializedName("showManagedApps")
    private boolean mIsShowManagedApps = false;

    @Expose
    @SerializedName("showOnlyInstalledApps")
    private boolean mIsShowInstalledAppsOnly;

    @Expose
    @SerializedName("groupByCategory")
    private boolean mGroupByCategory;

    @Expose
    @SerializedName("keepScreenAwakeIfCharging")
    private boolean mIsKeepScreenAwakeIfCharging = false;

    /**
     * Null or empty makes getLauncherApp fall back to this app's own package name.
     */
    @Expose
    @SerializedName("launcherApp")
    private final String mLauncherApp = null;

    /**
     * Shown on the lock screen overlay by setEmergencyPhone when Knox is enabled; Knox disable
     * removes it by passing null.
     */
    @Expose
    @SerializedName("emergencyPhone")
    private final String mEmergencyPhone = null;

    /**
     * Returned by getWallpaperHome only while single app mode is off.
     */
    @Expose
    @SerializedName("wallpaperHome")
    private final Asset mWallpaperHome = null;

    /**
     * When null, setLockScreenWallpaper resets a wallpaper this policy set earlier instead of
     * downloading a new one.
     */
    @Expose
    @SerializedName("wallpaperLock")
    private final Asset mWallpaperLock = null;

    @Expose
    @SerializedName("localConfigurationPassword")
    private final String mPasscode = null;

    @Expose
    @SerializedName("allowNavBar")
    private volatile boolean mAllowNavBar;

    @Expose
    @SerializedName("allowStatusBar")
    private volatile boolean mAllowStatusBar;

    @Expose
    @SerializedName("allowSystemBar")
    private volatile boolean mAllowSystemBar;

    @Expose
    @SerializedName("allowAirCommandMode")
    private volatile boolean mIsAirCommandModeAllowed;

    @Expose
    @SerializedName("allowAirViewMode")
    private volatile boolean mIsAirViewModeAllowed;

    @Expose
    @SerializedName("clearAllNotifications")
    private volatile boolean mIsClearAllNotifications;

    @Expose
    @SerializedName("wipeRecentTasks")
    private volatile boolean mIsWipeRecentTasks;

    @Expose
    @SerializedName("allowSVoice")
    private boolean mAllowSVoice;

    @Expose
    @SerializedName("allowTaskManager")
    private volatile boolean mAllowTaskManager;

    /**
     * Hardware key identifiers; may be null, and each entry produces one info line in
     * addProperties.
     */
    @Expose
    @SerializedName("deniedHardwareKeys")
    private String[] mDeniedHardwareKeys;

    /**
     * When true, the app store, grouping and show filters and the home wallpaper getter all report
     * off or null, and Knox enable adds the enabled apps to the force-stop blacklist.
     */
    @Expose
    @SerializedName("enableSingleAppMode")
    private boolean mEnableSingleAppMode;

    /**
     * Device-local state loaded in the constructor and persisted by saveSettings;
     * resetLockScreenWallpaper and setLockScreenWallpaper change its isLockWallpaperSet flag.
     */
    private final KioskSettings mSettings;

    /**
     * Reads KioskSettings from preferences, using "{}" when nothing is stored so Gson builds an
     * instance with default values: launcherApp null and isLockWallpaperSet false.
     */
    private KioskPolicy() {
        super(R.string.policy_kiosk_name);
        final SharedPreferences preferences = Relution.getPreferences();
        final String kiosk = preferences.getString(KEY_KIOSK_SETTINGS, "{}");
        mSettings = Relution.getInstance().getGson().fromJson(kiosk, KioskSettings.class);
    }

    @Override
    public int getExplanation() {
        return R.string.policy_kiosk_explanation;
    }

    /**
     * Builds the readable property list. The first chain reports at most one blocking error, in
     * priority order: license signature, general compatibility, inactive system admin on a system
     * app, then this app not being default launcher. Each later info line is paired with that
     * feature's support check, so each unsupported option is flagged on its own.
     */
    @Override
    protected void addProperties(final Context context, final PolicyProperties properties) {
        if (isSignatureRequired()) {
            properties.addError(R.string.policy_unsupported_license);
        } else if (!isCompatible()) {
            properties.addError(R.string.policy_unsupported);
        } else if (Relution.isSystemApp() && !Relution.isSystemAdminActive()) {
            properties.addError(R.string.policy_admin_violation_resolution);
        } else if (mEnableKioskMode && !LauncherManager.getInstance().isDefaultLauncher()) {
            properties.addError(R.string.policy_kiosk_relution_default);
        }

        // Usage stats lines apply only while system admin is inactive: missing access gives an
        // error, granted access a plain entry.
        final boolean usageStats = UsageStatsAccess.isRequired(context);
        if (usageStats && !UsageStatsAccess.isGranted(context) && !Relution.isSystemAdminActive()) {
            properties.addError(R.string.policy_kiosk_usage_stats);
        } else if (usageStats && !Relution.isSystemAdminActive()) {
            properties.add(R.string.policy_kiosk_usage_stats);
        }

        if (mEnableKioskMode) {
            properties.addInfo(isCompatible(), R.string.policy_kiosk_enable);
        }

        if (mIsEnableAppStoreApps) {
            properties.addInfo(isCompatible(), R.string.policy_kiosk_enable_store_apps);
        }

        if (mIsShowManagedApps) {
            properties.addInfo(isCompatible(), R.string.policy_kiosk_show_managed_apps);
        }

        if (mIsShowInstalledAppsOnly) {
            properties.addInfo(isCompatible(), R.string.policy_kiosk_show_installed_apps_only);
        }

        // The bar, task manager, air and voice options are inverted: a line is added when the
        // feature is not allowed.
        if (!mAllowNavBar) {
            properties.addInfo(isHideNavBarSupported(), R.string.policy_kiosk_disable_nav_bar);
        }

        if (!mAllowStatusBar) {
            properties.addInfo(isHideStatusBarSupported(), R.string.policy_kiosk_disable_status_bar);
        }

        if (!mAllowSystemBar) {
            properties.addInfo(isCompatible(), R.string.policy_kiosk_disable_system_bar);
        }

        if (!mAllowTaskManager) {
            properties.addInfo(isCompatible(), R.string.policy_kiosk_disable_task_manager);
        }

        if (!mIsAirCommandModeAllowed) {
            properties.addInfo(isDisableAirCommandSupported(),
                    R.string.policy_kiosk_disable_air_command_mode);
        }

        if (!mIsAirViewModeAllowed) {
            properties.addInfo(isDisableAirViewSupported(),
                    R.string.policy_kiosk_disable_air_view_mode);
        }

        if (mIsClearAllNotifications) {
            properties.addInfo(isClearAllNotificationsSupported(),
                    R.string.policy_kiosk_clear_all_notifications);
        }

        if (mIsWipeRecentTasks) {
            properties.addInfo(isWipeRecentTasksSupported(),
                    R.string.policy_kiosk_wipe_recent_tasks);
        }

        if (!mAllowSVoice) {
            properties.addInfo(isDisableSVoiceSupported(),
                    R.string.policy_kiosk_disable_svoice);
        }

        // A null or empty array adds nothing; otherwise each key adds one line with a label from
        // HardwareKeyLabels, so two denied keys give two entries.
        final String[] keys = mDeniedHardwareKeys;
        if (keys != null && keys.length > 0) {
            for (final String key : keys) {
                final String keyName = HardwareKeyLabels.getLabel(context, key);
                properties.addInfo(isDisableHardwareKeySupported(),
                        R.string.policy_kiosk_disable_hardware_key, keyName);
            }
        }

        // Enabled apps are listed only while kiosk mode is on, each package name turned into a
        // display label.
        if (mEnableKioskMode && mEnabledApps.size() > 0) {
            for (final String app : mEnabledApps) {
                final String name = AppLabelResolver.getLabel(new PackageRef(app));
                properties.addInfo(isCompatible(), R.string.policy_kiosk_enabled_app, name);
            }
        }
    }

    /**
     * A null KioskMode, meaning no enterprise device manager or a missing kiosk permission,
     * selects the launcher-based check.
     */
    @Override
    protected void checkCompliance(final ViolationBuilder violation) {
        final Relution relution = Relution.getInstance();
        final KioskMode kiosk = getKioskMode(relution);

        if (kiosk == null) {
            checkComplianceDefault(violation);
        } else {
            checkComplianceKnox(violation, kiosk);
        }
    }

    /**
     * Same dispatch as checkCompliance: null KioskMode takes the launcher path, otherwise the Knox
     * path.
     */
    @Override
    protected void doDisable(final PolicyCallback callback) {
        final Relution relution = Relution.getInstance();
        final KioskMode kiosk = getKioskMode(relution);

        if (kiosk == null) {
            doDisableDefault(callback, relution);
        } else {
            doDisableKnox(callback, relution, kiosk);
        }
    }

    @Override
    protected void doEnable(final PolicyCallback callback) {
        final Relution relution = Relution.getInstance();
        final KioskMode kiosk = getKioskMode(relution);

        if (kiosk == null) {
            doEnableDefault(callback, relution);
        } else {
            doEnableKnox(callback, relution, kiosk);
        }

        // Called after either branch returns, so it also runs when the Knox branch has only queued
        // its PolicyUpdateTask.
        LauncherManager.getInstance().refresh();
    }

    /**
     * When Knox is unavailable or system admin is already active, a non-system app that needs but
     * lacks usage stats access is sent to ComplianceUsageStatsActivity and apply is not called on
     * that branch; otherwise apply runs with true.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void doEnforce(final PolicyCallback callback, final Context context) {
        if (getKioskMode(context) == null || Relution.isSystemAdminActive()) {
            if (!Relution.isSystemApp() && UsageStatsAccess.isRequired(context)
                    && !UsageStatsAccess.isGranted(context)) {
                final Intent check = new Intent(context, ComplianceUsageStatsActivity.class);
                check.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(check);
            } else {
                apply(callback, true);
            }
        } else {
            // Knox is present but system admin is inactive, so DeviceAdminPolicy enforces with the
            // same callback and context.
            DeviceAdminPolicy.getInstance().enforce(callback, context);
        }
    }

    public long getAppStoreRefreshInterval() {
        return mAppStoreRefreshInterval;
    }

    /**
     * Returns 0 when incompatible, 1 when a denied nav or status bar cannot be hidden, 2
     * otherwise. Example: compatible, nav bar not allowed and isHideNavBarSupported false gives 1,
     * which checkComplianceKnox reports as a NOTICE.
     */
    @Override
    public int getCompatibilityLevel() {
        if (this.isCompatible()) {
            if (!isNavBarAllowed() && !isHideNavBarSupported()) {
                return 1;
            }
            if (!isStatusBarAllowed() && !isHideStatusBarSupported()) {
                return 1;
            }
            return 2;
        } else {
            return 0;
        }
    }

    public String[] getDeniedHardwareKeys() {
        return mDeniedHardwareKeys;
    }

    @Override
    public String getDescription() {
        return getString(R.string.policy_kiosk_description);
    }

    /**
     * Callers get a read-only view; changes to the list itself would still show through.
     */
    public List<String> getEnabledApps() {
        return Collections.unmodifiableList(mEnabledApps);
    }

    /**
     * Falls back to this app's package for null or empty values, so callers never receive an empty
     * launcher name.
     */
    public String getLauncherApp() {
        if (TextUtils.isEmpty(mLauncherApp)) {
            return Relution.getInstance().getPackageName();
        } else {
            return mLauncherApp;
        }
    }

    @Override
    public int getNotCompatibleResource() {
        // A license error takes precedence over the generic message from BasePolicy.
        if (isSignatureRequired()) {
            return R.string.policy_unsupported_license;
        } else {
            return super.getNotCompatibleResource();
        }
    }

    public String getPasscode() {
        return mPasscode;
    }

    /**
     * Example: with single app mode on this returns null even when a home wallpaper is configured.
     */
    public Asset getWallpaperHome() {
        final boolean isSAM = mEnableSingleAppMode;
        return isSAM ? null : mWallpaperHome;
    }

    @Override
    public String getViolationType() {
        return "KIOSK_MODE_INVALID";
    }

    public boolean isAirCommandModeAllowed() {
        return mIsAirCommandModeAllowed;
    }

    public boolean isAirViewModeAllowed() {
        return mIsAirViewModeAllowed;
    }

    public boolean isAllowSVoice() {
        return mAllowSVoice;
    }

    public boolean isClearAllNotification() {
        return mIsClearAllNotifications;
    }

    /**
     * This and the grouping and show filters below report false while single app mode is on,
     * whatever their own value.
     */
    public boolean isEnableAppStoreApps() {
        return mIsEnableAppStoreApps && !mEnableSingleAppMode;
    }

    public boolean isEnableKioskMode() {
        return mEnableKioskMode;
    }

    public boolean isGroupByCategory() {
        return mGroupByCategory && !mEnableSingleAppMode;
    }

    public boolean isKeepScreenAwakeIfCharging() {
        return mIsKeepScreenAwakeIfCharging;
    }

    @Override
    public boolean isMergeable(final BasePolicy policy) {
        return policy instanceof KioskPolicy;
    }

    public boolean isNavBarAllowed() {
        return mAllowNavBar;
    }

    public boolean isShowInstalledAppsOnly() {
        return mIsShowInstalledAppsOnly && !mEnableSingleAppMode;
    }

    public boolean isShowManagedApps() {
        return mIsShowManagedApps && !mEnableSingleAppMode;
    }

    public boolean isSingleAppModeEnabled() {
        return mEnableSingleAppMode;
    }

    public boolean isStatusBarAllowed() {
        return mAllowStatusBar;
    }

    public boolean isSystemBarAllowed() {
        return mAllowSystemBar;
    }

    public boolean isTaskManagerAllowed() {
        return mAllowTaskManager;
    }

    public boolean isWipeRecentTasks() {
        return mIsWipeRecentTasks;
    }

    @Override
    protected boolean isDeviceAdminRequired() {
        return true;
    }

    /**
     * Every property counts as force-required, regardless of its name.
     */
    @Override
    protected boolean isForceRequired(final String property) {
        return true;
    }

    @Override
    protected boolean isSystemAdminRequired() {
        return Relution.isSystemApp();
    }

    /**
     * Usage stats comes before the launcher check, so a device missing both reports only the usage
     * stats violation.
     */
    private void checkComplianceDefault(final ViolationBuilder violation) {
        final Relution relution = Relution.getInstance();

        if (UsageStatsAccess.isRequired(relution)
                && !UsageStatsAccess.isGranted(relution)) {
            // Usage stats not granted
            createViolationUsageStats(violation);
        } else if (mEnableKioskMode && !LauncherManager.getInstance().isDefaultLauncher()) {
            // Wrong default launcher
            createViolationDefaultLauncher(violation);
        } else {
            resolveViolation(violation, REASON_RESOLVED);
        }
    }

    /**
     * Only the first failing check is reported, in this order: system admin, kiosk enabled state,
     * then a compatibility level below 2 as a non-notifying NOTICE.
     */
    private void checkComplianceKnox(final ViolationBuilder violation, final KioskMode kiosk) {
        if (!Relution.isSystemAdminActive()) {
            // System admin not enabled
            createViolationNoSystemAdmin(violation);
        } else if (mEnableKioskMode && !kiosk.isKioskModeEnabled()) {
            // Kiosk enabled state is wrong
            createViolationKioskEnabled(violation, false);
        } else if (getCompatibilityLevel() < 2) {
            // Incompatible, but not an error
            violation.setStatus("NOTICE");
            violation.setReason(REASON_INCOMPATIBLE);
            // Only show violation in overview
            violation.setShowNotification(false);
        } else {
            resolveViolation(violation, REASON_RESOLVED);
        }
    }

    /**
     * Starts as PENDING with notifications hidden; after 10 minutes it counts as violated if still
     * pending, and the transition below shows the notification after the same delay.
     */
    private void createViolationDefaultLauncher(final ViolationBuilder violation) {
        violation.setReason("Relution must be set as home screen.");
        violation.setResolution(R.string.policy_kiosk_enable);
        violation.setStatus("PENDING");
        violation.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
        violation.setShowNotification(false);

        violation.transition()
                .setShowNotificationTo(true)
                .after(10, TimeUnit.MINUTES);
    }

    /**
     * current is the observed Knox state, and the only caller passes false, for kiosk mode wanted
     * but off. Unlike the other two builders it sets no transition, so the notification stays
     * hidden.
     */
    private void createViolationKioskEnabled(final ViolationBuilder violation, final boolean current) {
        violation.setReason("Kiosk mode enabled should be %s, but is %s.", mEnableKioskMode, current);
        violation.setResolution(R.string.policy_kiosk_enable);
        violation.setStatus("PENDING");
        violation.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
        violation.setShowNotification(false);
    }

    private void createViolationUsageStats(final ViolationBuilder violation) {
        violation.setReason("Relution must have access to usage stats.");
        violation.setResolution(R.string.policy_kiosk_usage_stats);
        violation.setStatus("PENDING");
        violation.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
        violation.setShowNotification(false);

        violation.transition()
                .setShowNotificationTo(true)
                .after(10, TimeUnit.MINUTES);
    }

    /**
     * Clearing the default launcher happens inline and success is reported at once.
     */
    private void doDisableDefault(final PolicyCallback callback, final Context context) {
        LauncherManager.getInstance().clearDefaultLauncher();
        callback.success();
    }

    /**
     * Order matters: a message only if kiosk mode is currently on, then emergency phone removed,
     * lock wallpaper reset, settings saved so the cleared flag is stored, enabled apps taken off
     * the force-stop blacklist, and a PolicyUpdateTask with false queued, which receives the
     * callback.
     */
    private void doDisableKnox(final PolicyCallback callback, final Context context,
            final KioskMode kiosk) {
        if (kiosk.isKioskModeEnabled()) {
            MessageDisplay.show(R.string.policy_kiosk_disabling);
        }

        setEmergencyPhone(context, null);
        resetLockScreenWallpaper(context);
        saveSettings();

        Relution.getEnterpriseDeviceManager().getApplicationPolicy()
                .removePackagesFromForceStopBlackList(mEnabledApps);

        final PolicyUpdateTask task = new PolicyUpdateTask(this, false, callback);
        Relution.getInstance().getJobQueue().enqueue(task);
    }

    /**
     * Three cases: kiosk wanted but not default launcher opens onboarding and reports success
     * right away; kiosk not wanted but still default clears the launcher; otherwise nothing
     * changes.
     */
    private void doEnableDefault(final PolicyCallback callback, final Context context) {
        if (mEnableKioskMode && !LauncherManager.getInstance().isDefaultLauncher()) {
            final Intent intent = new Intent(context, KioskOnboardingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            callback.success();
        } else if (!mEnableKioskMode && LauncherManager.getInstance().isDefaultLauncher()) {
            doDisableDefault(callback, context);
        } else {
            callback.success();
        }
    }

    /**
     * The message shows the change between Knox's current state and mEnableKioskMode, and none
     * appears when they already match.
     */
    private void doEnableKnox(final PolicyCallback callback, final Context context,
            final KioskMode kiosk) {
        if (mEnableKioskMode && !kiosk.isKioskModeEnabled()) {
            MessageDisplay.show(R.string.policy_kiosk_enabling);
        } else if (!mEnableKioskMode && kiosk.isKioskModeEnabled()) {
            MessageDisplay.show(R.string.policy_kiosk_disabling);
        }

        final boolean issam = mEnableSingleAppMode;
        if (issam) {
            Relution.getEnterpriseDeviceManager().getApplicationPolicy()
                    .addPackagesToForceStopBlackList(mEnabledApps);
        }

        // setLockScreenWallpaper sets or clears isLockWallpaperSet before saveSettings stores it;
        // the download itself finishes later in WallpaperLockListener.
        setLockScreenWallpaper(context);
        saveSettings();
        setEmergencyPhone(context, mEmergencyPhone);

        // Passes the desired enabled state; completing the callback is left to the queued task.
        final PolicyUpdateTask task = new PolicyUpdateTask(this, mEnableKioskMode, callback);
        Relution.getInstance().getJobQueue().enqueue(task);
    }

    /**
     * Places the asset in a Relution folder inside the public Pictures directory, named after the
     * asset, creating the folder when it does not exist.
     */
    private File getImageFile(final Asset asset) {
        final File picturesDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File writeDirectory = new File(picturesDirectory, "/Relution");
        if (!writeDirectory.exists()) {
            writeDirectory.mkdirs();
        }
        return new File(writeDirectory, asset.getName());
    }

    /**
     * Returns null when no enterprise device manager exists or the kiosk permission is missing,
     * and every caller treats null as the launcher-based path.
     */
    private KioskMode getKioskMode(final Context context) {
        if (Relution.getEnterpriseDeviceManager() == null) {
            return null;
        } else if (!Relution.hasPermission(PERMISSION_KIOSK_MODE)) {
            return null;
        } else {
            return EnterpriseDeviceManager.getInstance(context).getKioskMode();
        }
    }

    /**
     * These support checks compare AndroidVersion.apiLevel with a minimum for each feature;
     * addProperties and getCompatibilityLevel use their results.
     */
    private boolean isClearAllNotificationsSupported() {
        return AndroidVersion.apiLevel >= 11;
    }

    private boolean isDisableAirCommandSupported() {
        return AndroidVersion.apiLevel >= 13;
    }

    private boolean isDisableAirViewSupported() {
        return AndroidVersion.apiLevel >= 13;
    }

    private boolean isDisableHardwareKeySupported() {
        return AndroidVersion.apiLevel >= 5;
    }

    private boolean isDisableSVoiceSupported() {
        return AndroidVersion.apiLevel >= 6;
    }

    private boolean isHideNavBarSupported() {
        return AndroidVersion.apiLevel >= 6;
    }

    private boolean isHideStatusBarSupported() {
        return AndroidVersion.apiLevel >= 6;
    }

    /**
     * True for a non-system app at AndroidVersion.apiLevel 5 or higher; for example level 6
     * without system app status gives true, which shows up as the license error.
     */
    private boolean isSignatureRequired() {
        final boolean isSupportedLevel = AndroidVersion.apiLevel >= 5;
        final boolean isSystemApp = Relution.isSystemApp();
        return isSupportedLevel && !isSystemApp;
    }

    private boolean isWipeRecentTasksSupported() {
        return AndroidVersion.apiLevel >= 5;
    }

    /**
     * Only resets when isLockWallpaperSet is true and an overlay exists; the flag is cleared after
     * resetWallpaper, and storing it is left to the caller's saveSettings.
     */
    private void resetLockScreenWallpaper(final Context context) {
        if (!mSettings.isLockWallpaperSet) {
            return;
        }
        final EnterpriseDeviceManager enterpriseDeviceManager = EnterpriseDeviceManager.getInstance(context);
        final LockscreenOverlay lockscreenOverlay = enterpriseDeviceManager.getLockscreenOverlay();

        if (lockscreenOverlay == null) {
            return;
        }

        lockscreenOverlay.resetWallpaper();
        mSettings.isLockWallpaperSet = false;
    }

    private void saveSettings() {
        final SharedPreferences.Editor prefs = Relution.getPreferencesEditor();
        prefs.putString(KEY_KIOSK_SETTINGS, Relution.getInstance().getGson().toJson(mSettings));
        // commit writes synchronously, so the stored settings are current before the update task
        // is queued.
        prefs.commit();
    }

    @SuppressLint("InlinedApi")
    private void setEmergencyPhone(final Context context, final String phone) {
        // Below AndroidVersion.apiLevel 6, or when no overlay is available, the method returns
        // without changes.
        if (AndroidVersion.apiLevel < 6) {
            return;
        }
        final EnterpriseDeviceManager enterpriseDeviceManager = EnterpriseDeviceManager.getInstance(context);
        final LockscreenOverlay lockscreenOverlay = enterpriseDeviceManager.getLockscreenOverlay();

        if (lockscreenOverlay == null) {
            return;
        }

        try {
            // A null or empty number removes the overlay entry, which is how Knox disable clears
            // it.
            if (!TextUtils.isEmpty(phone)) {
                final LockscreenOverlay.LSOEmergencyPhoneInfo emergency;
                emergency = new LockscreenOverlay.LSOEmergencyPhoneInfo(phone);
                emergency.text = context.getString(R.string.policy_kiosk_emergency_phone, phone);
                emergency.gravity = Gravity.TOP | Gravity.START;
                emergency.phoneNumber = phone;
                lockscreenOverlay.setEmergencyPhoneInfo(emergency);
            } else {
                lockscreenOverlay.removeEmergencyPhone();
            }
        } catch (final AccessControlException accessException) {
            Timber.e("Error setting emergency phone number");
            Timber.e(accessException);
        }
    }

    /**
     * isLockWallpaperSet is set before the download finishes, so it stays true even if the
     * download or applying fails, and a later reset still calls resetWallpaper.
     */
    private void setLockScreenWallpaper(final Context context) {
        final Asset wallpaper = mWallpaperLock;

        if (wallpaper == null) {
            resetLockScreenWallpaper(context);
            return;
        }
        mSettings.isLockWallpaperSet = true;
        final File image = getImageFile(wallpaper);
        AssetDownloader.download(wallpaper, image, new WallpaperLockListener());
    }

    /**
     * Applies the downloaded file as the Knox lock screen wallpaper; being static, it keeps no
     * reference to the policy.
     */
    private static class WallpaperLockListener implements Call.Callback<File> {
        @Override
        public void onFailure(final Call<File> call, final Response<File> response) {
            Timber.e(response.c());
        }

        @Override
        public void onSuccess(final Call<File> call, final File image) {
            try {
                final Relution relution = Relution.getInstance();
                final EnterpriseDeviceManager edm;
                edm = EnterpriseDeviceManager.getInstance(relution);
                // Any exception, including a null lock screen overlay, is logged here rather than
                // passed back to the download code.
                edm.getLockscreenOverlay().setWallpaper(image.getAbsolutePath());
            } catch (final Exception e) {
                Timber.e("Failed to apply lock screen wallpaper");
                Timber.e(e);
            }
        }
    }

    /**
     * Gson converts this to and from JSON in the constructor and saveSettings, so its serialized
     * names decide the stored format.
     */
    public static class KioskSettings {
        @SerializedName("launcherApp")
        @Expose
        public String launcherApp;

        @Expose
        @SerializedName("isLockWallpaperSet")
        public volatile boolean isLockWallpaperSet;
    }
}

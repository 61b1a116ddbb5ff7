/*
 * Enforces a kiosk-mode policy on Android along one of two paths: Samsung Knox KioskMode when an
 * enterprise device manager exists and a Knox kiosk permission is granted, or otherwise a default
 * path built on lock-task packages, status bar control and the app's own launcher screen. Every
 * policy setting is read live from the current KioskConfiguration through delegate getters, and
 * setKioskConfiguration replaces it. Local state, namely whether a lock screen wallpaper was
 * applied, lives in KioskSettings, which is loaded from shared preferences as JSON at construction
 * and written back by saveSettings. doEnforce first collects missing permissions by launching
 * activities and only then calls the inherited apply. checkCompliance fills a ViolationBuilder,
 * and addProperties lists errors and info lines whose support flags come from API-level checks.
 */
package com.misalia.relution.model.policies;

import app.action.AppId;
import app.action.Identifiable;
import app.action.KioskScreen;
import database.AppDatabase;
import app.device.AppDownloadManager;
import app.device.KioskPolicyManager;
import app.kiosk.ApplyKioskPolicyTask;
import dagger.Lazy;
import app.packages.PackageUtils;
import app.packages.PermissionRequester;
import app.packages.ToastHelper;
import app.resources.ResourceIds;
import app.session.SessionHolder;
import app.usage.UsageStatsHelper;
import platform.AndroidVersion;
import app.util.HardwareKeyNames;
import app.logging.Logger2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.ui.activities.ComplianceOverlayActivity;
import com.misalia.relution.ui.activities.ComplianceUsageStatsActivity;
import com.misalia.relution.ui.activities.KioskOnboardingActivity;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.lockscreen.LockscreenOverlay;

import java.util.Objects;

import java.io.File;
import java.security.AccessControlException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The base class supplies the enforce and apply plumbing, and this subclass fills in the
 * kiosk-specific checks, actions and delegate getters through its overrides.
 */
public class KioskConfigurationService extends AbstractPolicyService
{
	/**
	 * Shared-preferences key for the JSON form of KioskSettings. The constructor reads it and
	 * saveSettings writes it, so renaming the key orphans any settings already stored on devices.
	 */
	public static final String KEY_KIOSK_SETTINGS = "com.misalia.relution.model.policies.KioskPolicy.mKioskSettings";
	/**
	 * Loaded once in the constructor and changed in place by the wallpaper helpers. It reaches
	 * storage only when saveSettings runs, which is why both Knox paths call saveSettings after
	 * touching the wallpaper.
	 */
	private final KioskSettings mSettings;

	/**
	 * Starts as a default instance, so the delegate getters can be called before
	 * setKioskConfiguration ever runs.
	 */
	private KioskConfiguration kioskConfiguration = new KioskConfiguration();

	// Permission...
	private static final String PERMISSION_KIOSK_MODE = "com.samsung.android.knox.permission.KNOX_KIOSK_MODE";
	/**
	 * getKioskMode uses Knox when either this permission or the current one is granted.
	 */
	private static final String PERMISSION_KIOSK_MODE_LEGACY = "android.permission.sec.MDM_KIOSK_MODE";

	/**
	 * Goes into the lock-task package list next to the target app in single-app mode.
	 */
	private static final String SYSTEM_UI = "com.android.systemui";

	// Violation message...
	private static final String REASON_RESOLVED = "The device is in kiosk mode.";
	/**
	 * Reported with NOTICE status when checkComplianceKnox finds a compatibility level below 2.
	 */
	private static final String REASON_INCOMPATIBLE = "The device is in kiosk mode, but some restrictions are not supported by this device";

	// Services...
	private final AppDownloadManager downloadManager;
	/**
	 * doEnforce hands over to this service when Knox is present but the app is not system admin.
	 */
	private final DeviceAdminConfigurationService adminConfigurationService;

	/**
	 * Used only on the default (non-Knox) path: status bar, lock-task packages, persistent
	 * preferred activity and default launcher.
	 */
	private final KioskPolicyManager devicePolicyManager;
	/**
	 * Untyped dagger Lazy, so every use casts get() to KioskScreen. The screen is not created
	 * until the first get().
	 */
	private final Lazy lazyKiosk;

	public KioskConfigurationService(
		final SessionHolder sessionHolder, final AppDatabase appDatabase,
		final AppDownloadManager downloadManager,
		final DeviceAdminConfigurationService adminConfigurationService,
		final KioskPolicyManager devicePolicyManager, final Lazy lazyKiosk)
	{
		super(sessionHolder, appDatabase);

		// With nothing stored, "{}" yields a KioskSettings whose launcherApp is null and whose
		// isLockWallpaperSet is false.
		String settings = Relution.getPreferences().getString(KEY_KIOSK_SETTINGS, "{}");
		mSettings = Relution.getInstance().getGson().fromJson(settings, KioskSettings.class);

		this.downloadManager = downloadManager;
		this.adminConfigurationService = adminConfigurationService;
		this.devicePolicyManager = devicePolicyManager;
		this.lazyKiosk = lazyKiosk;
	}

	@Override
	public int getExplanation()
	{
		return ResourceIds.kiosk_explanation;
	}

	@Override
	public String getDescription()
	{
		return getString(ResourceIds.kiosk_description);
	}

	@Override
	protected boolean isDeviceAdminRequired()
	{
		// Device admin is required in every case, while system admin (below) is required only for
		// platform-signed builds.
		return true;
	}

	@Override
	protected boolean isSystemAdminRequired()
	{
		return Relution.isPlatformSigned();
	}

	@Override
	public String getViolationType()
	{
		return "KIOSK_MODE_INVALID";
	}

	@Override
	public void checkCompliance(final ViolationBuilder violationBuilder)
	{
		Relution relution = Relution.getInstance();

		// A null mode means either no enterprise device manager or no kiosk permission, so the
		// non-Knox checks apply.
		KioskMode mode = this.getKioskMode(relution);
		if (mode == null)
		{
			this.checkComplianceDefault(violationBuilder);
		}
		else
		{
			this.checkComplianceKnox(violationBuilder, mode);
		}
	}

	@Override
	public void doEnforce(final ConfigurationCallback callback, final Context context)
	{
		KioskMode mode = this.getKioskMode(context);
		// Knox is available but cannot be driven without system admin rights, so the admin service
		// is asked to enforce instead, and nothing further happens on this call.
		if (mode != null && !Relution.isSystemAdmin())
		{
			// 0. Use Device Admin Service to enforce policy

			this.adminConfigurationService.enforce(callback, context);
			return;
		}

		// The overlay permission is needed unless the app is system admin. This branch and the
		// usage-stats branch below only open a request screen and return without invoking the
		// callback.
		if (!android.provider.Settings.canDrawOverlays(context) && !Relution.isSystemAdmin())
		{
			// 1. Show Activity to request overlay permission

			Intent intent = new Intent(context, ComplianceOverlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}

		// Check for Usage Stats access
		if (!Relution.isPlatformSigned() && UsageStatsHelper.isUsageStatsAccessRequired(context) && !UsageStatsHelper.isUsageStatsAccessGranted(context))
		{
			// 2. Show Activity to request Usage Statistics

			Intent intent = new Intent(context, ComplianceUsageStatsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}

		// Default apply...
		this.apply(callback, true);
	}

	@Override
	public void doEnable(final ConfigurationCallback callback)
	{
		final Relution relution = Relution.getInstance();

		// Check if Knox is present...
		KioskMode mode = this.getKioskMode(relution);
		if (mode == null)
		{
			// The default path reports success on its own callback, either synchronously or
			// through setAsDefaultLauncher or doDisableDefault.
			this.doEnableDefault(callback, relution);
		}
		else
		{
			this.doEnableKnox(callback, relution, mode);
		}

		// 3. Show Launcher Screen
		KioskScreen screen = (KioskScreen) lazyKiosk.get();
		screen.start();
	}

	@Override
	public void doDisable(final ConfigurationCallback callback)
	{
		final Relution relution = Relution.getInstance();

		// Check if Knox is present...
		KioskMode mode = this.getKioskMode(relution);
		if (mode == null)
		{
			this.doDisableDefault(callback, relution);
		}
		else
		{
			this.doDisableKnox(callback, relution, mode);
		}
	}

	@Override
	public int getCompatibilityLevel()
	{
		// Returns 0 when the policy is not compatible at all, 1 when any denied feature lacks
		// support at the current AndroidVersion.apiLevel, and 2 otherwise. For example, with the
		// nav bar disallowed and apiLevel 5, isHideNavBarSupported is false, so the result is 1.
		// Air command, air view, S Voice and hardware keys do not affect the level.
		if (!isCompatible())
		{
			return 0;
		}
		else if (!isNavBarAllowed() && !this.isHideNavBarSupported())
		{
			return 1;
		}
		else if (!this.isEdgeScreenAllowed() && !this.isDisableEdgeScreenSupported())
		{
			return 1;
		}
		else if (!this.isHomeKeyAllowed() && !this.isDisableHomeKeySupported())
		{
			return 1;
		}
		else if (!this.isSmartClipAllowed() && !this.isDisableSmartClipSupported())
		{
			return 1;
		}
		else if (!this.isStatusBarAllowed() && !this.isHideStatusBarSupported())
		{
			return 1;
		}
		else if (!this.isStatusBarExpansionAllowed() && !this.isDisableStatusBarExpansionSupported())
		{
			return 1;
		}
		else if (!this.isMultiWindowAllowed() && !this.isDisableMultiWindowSupported())
		{
			return 1;
		}
		return 2;
	}

	@Override
	protected void addProperties(final Context context, final PolicyProperties properties)
	{
		// Errors 0 to 3 form one else-if chain, so at most one of them is reported, in this order.
		// The overlay and usage-stats checks below are independent of it.
		if (isSignatureRequired())
		{
			// 0. Determine a platform signature is required...

			properties.addError(ResourceIds.policy_signature_required);
		}
		else if (!this.isCompatible())
		{
			// 1. Determine Kiosk Mode is not supported...

			properties.addError(ResourceIds.policy_not_compatible);
		}
		else if (Relution.isPlatformSigned() && !Relution.isSystemAdmin())
		{
			// 2. Determine Relution is not configured as System Admin

			properties.addError(ResourceIds.policy_system_admin_required);
		}
		else if (this.isEnableKioskMode() && !((KioskScreen) lazyKiosk.get()).isVisible())
		{
			// 3. Determine Kiosk Mode is not active

			properties.addError(ResourceIds.kiosk_not_default_launcher);
		}

		// 4. Determine Overlay permission is not present
		if (!Settings.canDrawOverlays(context) && !Relution.isSystemAdmin())
		{
			// The overlay line is an error when the permission is missing and a plain entry when
			// it is granted. System admins get no line at all.
			properties.addError(ResourceIds.kiosk_overlay_permission);
		}
		else if (!Relution.isSystemAdmin())
		{
			properties.add(ResourceIds.kiosk_overlay_permission);
		}

		// 5. Determine Usage Stats permission is not present
		boolean uem = UsageStatsHelper.isUsageStatsAccessRequired(context);
		if (uem && !UsageStatsHelper.isUsageStatsAccessGranted(context) && !Relution.isSystemAdmin())
		{
			properties.addError(ResourceIds.kiosk_usage_stats_permission);
		}
		else if (uem && !Relution.isSystemAdmin())
		{
			properties.add(ResourceIds.kiosk_usage_stats_permission);
		}

		// Now create details...

		// Make sure launcher is set to default
		if (this.isEnableKioskMode())
		{
			// From here on, the first argument of addInfo marks whether the item is supported, and
			// unsupported items are shown as such.
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_default_launcher);
		}

		// Determine grid arrangement
		if (Objects.equals(this.getGridArrangementType(), "DYNAMIC"))
		{
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_grid_dynamic);
		}
		else if (Objects.equals(this.getGridArrangementType(), "FIXED"))
		{
			// Columns and rows become 0 when the configuration leaves them null.
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_grid_fixed, this.getGridColumns(), this.getGridRows());
		}
		else if (Objects.equals(this.getGridArrangementType(), "FIXED_CENTERED"))
		{
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_grid_fixed_centered, this.getGridColumns(), this.getGridRows());
		}

		// AppStore Apps information
		if (this.isEnableAppStoreApps())
		{
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_app_store_apps);
		}

		// Managed Apps information
		if (isShowManagedApps())
		{
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_show_managed_apps);
		}

		// Installed Apps information
		if (isShowInstalledAppsOnly())
		{
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_show_installed_apps_only);
		}

		// Multiwindow information
		if (!this.isMultiWindowAllowed())
		{
			properties.addInfo(this.isDisableMultiWindowSupported(), ResourceIds.kiosk_disable_multi_window);
		}

		// Navigation bar information
		if (!this.isNavBarAllowed())
		{
			properties.addInfo(this.isHideNavBarSupported(), ResourceIds.kiosk_hide_nav_bar);
		}

		// Edge screen information
		if (!this.isEdgeScreenAllowed())
		{
			properties.addInfo(this.isDisableEdgeScreenSupported(), ResourceIds.kiosk_disable_home_key);
		}

		// Home key information
		if (!this.isHomeKeyAllowed())
		{
			properties.addInfo(this.isDisableHomeKeySupported(), ResourceIds.kiosk_disable_home_key);
		}

		// Smart Clip information
		if (!this.isSmartClipAllowed())
		{
			properties.addInfo(this.isDisableSmartClipSupported(), ResourceIds.kiosk_disable_smart_clip);
		}

		// Status bar information
		if (!this.isStatusBarAllowed())
		{
			properties.addInfo(this.isHideStatusBarSupported(), ResourceIds.kiosk_hide_status_bar);
		}

		// Status bar expansion information
		if (!this.isStatusBarExpansionAllowed())
		{
			properties.addInfo(this.isDisableStatusBarExpansionSupported(), ResourceIds.kiosk_disable_status_bar_expansion);
		}

		// System bar information
		if (!this.isSystemBarAllowed())
		{
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_hide_system_bar);
		}

		// Task Manager information
		if (!this.isTaskManagerAllowed())
		{
			properties.addInfo(this.isCompatible(), ResourceIds.kiosk_disable_task_manager);
		}

		// Air Command Mode / Air View information
		if (!this.isAirCommandModeAllowed())
		{
			properties.addInfo(this.isDisableAirCommandSupported(), ResourceIds.kiosk_disable_air_command);
		}
		if (!this.isAirViewModeAllowed())
		{
			properties.addInfo(this.isDisableAirViewSupported(), ResourceIds.kiosk_disable_air_view);
		}

		// Clear all notifications
		if (this.isClearAllNotification())
		{
			properties.addInfo(this.isClearAllNotificationsSupported(), ResourceIds.kiosk_clear_all_notifications);
		}

		// Wipe recent tasks
		if (this.isWipeRecentTasks())
		{
			properties.addInfo(this.isWipeRecentTasksSupported(), ResourceIds.kiosk_wipe_recent_tasks);
		}

		// S Voice Mode
		if (!this.isAllowSVoice())
		{
			properties.addInfo(this.isDisableSVoiceSupported(), ResourceIds.kiosk_disable_s_voice);
		}

		// Denied Hardware Keys
		String[] deniedHardwareKeys = this.getDeniedHardwareKeys();
		for (String keyCode : deniedHardwareKeys)
		{
			String hardwareKey = HardwareKeyNames.getKeyName(context, keyCode);
			properties.addInfo(this.isDisableHardwareKeySupported(), ResourceIds.kiosk_disable_hardware_key, hardwareKey);
		}

		// Enabled Apps
		if (this.isEnableKioskMode() && !this.getEnabledApps().isEmpty())
		{
			for (String appPackage : this.getEnabledApps())
			{
				AppId appId = new AppId(appPackage);
				String label = PackageUtils.getAppLabel(appId);
				properties.addInfo(this.isCompatible(), ResourceIds.kiosk_enabled_app, label);
			}
		}

	}

	// Compliance...

	private void checkComplianceDefault(ViolationBuilder violationBuilder)
	{
		// Checked in a fixed order (overlay permission, usage stats, launcher visibility), and the
		// first failing check decides the violation. Only the overlay case shows its notification
		// immediately; the other two wait 10 minutes before showing one.
		Relution relution = Relution.getInstance();

		if (!android.provider.Settings.canDrawOverlays(relution) && !Relution.isSystemAdmin())
		{
			// Overlay permission is concerned...

			violationBuilder.setReason("Relution must have permission to draw over other apps.");
			violationBuilder.setResolution(ResourceIds.kiosk_overlay_permission);
			violationBuilder.setStatus("PENDING");
			// Stays PENDING and counts as violated if still unresolved after 10 minutes.
			violationBuilder.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
			violationBuilder.setShowNotification(true);
		}
		else if (!Relution.isSystemAdmin() && UsageStatsHelper.isUsageStatsAccessRequired(relution) && !UsageStatsHelper.isUsageStatsAccessGranted(relution))
		{
			// Usage Stats permission is concerned...

			this.createViolationUsageStats(violationBuilder);
		}
		else if (this.isEnableKioskMode() && !((KioskScreen) lazyKiosk.get()).isVisible())
		{
			this.createViolationDefaultLauncher(violationBuilder);
		}
		else
		{
			this.resolveViolation(violationBuilder, REASON_RESOLVED);
		}
	}

	private void checkComplianceKnox(ViolationBuilder violationBuilder, KioskMode mode)
	{
		// Checked in order: system admin, then whether Knox kiosk mode is actually on when the
		// policy wants it, then compatibility. Any level below 2, including 0, gives only a
		// non-notifying NOTICE rather than a pending violation.
		if (!Relution.isSystemAdmin())
		{
			// Not set as System Admin...

			this.createViolationNoSystemAdmin(violationBuilder);
		}
		else if (this.isEnableKioskMode() && !mode.isKioskModeEnabled())
		{
			// Kiosk enabled does not match...

			this.createViolationKioskEnabled(violationBuilder, false);
		}
		else if (this.getCompatibilityLevel() < 2)
		{
			// Compatibility error...

			violationBuilder.setStatus("NOTICE");
			violationBuilder.setReason(KioskConfigurationService.REASON_INCOMPATIBLE);
			violationBuilder.setShowNotification(false);
		}
		else
		{
			this.resolveViolation(violationBuilder, KioskConfigurationService.REASON_RESOLVED);
		}
	}

	private void createViolationDefaultLauncher(ViolationBuilder builder)
	{
		builder.setReason("Relution must be set as home screen.");
		builder.setResolution(ResourceIds.kiosk_default_launcher);
		builder.setStatus("PENDING");
		builder.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
		builder.setShowNotification(false);

		// The notification starts hidden and is switched on once the violation has been pending
		// for 10 minutes.
		builder.transition().setShowNotificationTo(true).after(10, TimeUnit.MINUTES);
	}

	private void createViolationKioskEnabled(ViolationBuilder builder, boolean enabled)
	{
		// The two %s slots take the configured value followed by the reported one.
		builder.setReason("Kiosk mode enabled should be %s, but is %s.", this.isEnableKioskMode(), enabled);
		builder.setResolution(ResourceIds.kiosk_default_launcher);
		builder.setStatus("PENDING");
		builder.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
		builder.setShowNotification(false);
	}

	private void createViolationUsageStats(ViolationBuilder builder)
	{
		builder.setReason("Relution must have access to usage stats.");
		builder.setResolution(ResourceIds.kiosk_usage_stats_permission);
		builder.setStatus("PENDING");
		builder.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
		builder.setShowNotification(false);

		builder.transition().setShowNotificationTo(true).after(10, TimeUnit.MINUTES);
	}

	// Enable / Disable...

	private void doDisableDefault(final ConfigurationCallback callback, final Context context)
	{
		// Undoes the default path: re-enables the status bar, clears the lock-task packages with
		// the no-argument call, dismisses the screen, and reports success synchronously.
		Logger2.debug("Disable default kiosk mode");

		this.devicePolicyManager.setStatusBarDisabled2(false);
		this.devicePolicyManager.setLockTaskPackages2();

		// Stop Default Kiosk Mode
		KioskScreen kiosk = (KioskScreen) lazyKiosk.get();
		kiosk.dismiss();

		callback.success();
	}

	private void doDisableKnox(ConfigurationCallback callback, Context context, KioskMode mode)
	{
		// The toast appears only if Knox kiosk mode is currently on.
		if (mode.isKioskModeEnabled())
		{
			ToastHelper.showToast(ResourceIds.kiosk_toast_disable);
		}

		// A null number makes setEmergencyPhone take its remove branch.
		this.setEmergencyPhone(context, null);
		this.resetLockScreenWallpaper(context);
		// Saving after the reset persists the cleared isLockWallpaperSet flag.
		this.saveSettings();
		// Removes the enabled apps from the force-stop blacklist, undoing what doEnableKnox adds
		// in single-app mode. This runs whatever the current mode is.
		Relution.getEnterpriseDeviceManager().getApplicationPolicy().removePackagesFromForceStopBlackList(this.getEnabledApps());

		// The Knox change itself runs later in the task queue with an enable flag of false, and
		// the callback goes to the task instead of being invoked here.
		ApplyKioskPolicyTask task = new ApplyKioskPolicyTask(this, (KioskScreen) lazyKiosk.get(), false, callback);
		Relution.getInstance().getTaskQueue().enqueue(task);
	}

	private void doEnableDefault(ConfigurationCallback callback, Context context)
	{
		Logger2.debug("Enable default kiosk mode");

		KioskScreen kiosk = (KioskScreen) lazyKiosk.get();

		if (this.isEnableKioskMode())
		{
			// Status bar disabling follows the configuration only while kiosk mode is enabled;
			// otherwise it is left as it is.
			this.devicePolicyManager.setStatusBarDisabled2(!kioskConfiguration.isStatusBarAllowed());
		}

		if (isSingleAppModeEnabled())
		{
			// Single-app mode takes the first enabled app as its target, so it needs at least one
			// enabled app.
			String targetApp = this.getEnabledApps().get(0);
			// With home key, task manager and status bar expansion all denied, only the system UI
			// and the target may run in lock-task mode. Otherwise the app registers itself as a
			// persistent preferred activity and adds its own package to the lock-task list as
			// well.
			if (!isHomeKeyAllowed() && !isTaskManagerAllowed() && !isStatusBarExpansionAllowed())
			{
				this.devicePolicyManager.setLockTaskPackages2(SYSTEM_UI, targetApp);
			}
			else
			{
				this.devicePolicyManager.addSelfAsPersistentPreferredActivity2();
				this.devicePolicyManager.setLockTaskPackages2(SYSTEM_UI, targetApp, context.getPackageName());
			}
		}

		// Three cases. Kiosk is wanted but not shown: make the app the launcher. Kiosk is shown
		// but not wanted: tear it down. Anything else: nothing to change. Each branch reports
		// success exactly once.
		if (this.isEnableKioskMode() && !kiosk.isVisible())
		{
			this.setAsDefaultLauncher(callback, context);
		}
		else if (!this.isEnableKioskMode() && kiosk.isVisible())
		{
			this.doDisableDefault(callback, context);
		}
		else
		{
			callback.success();
		}
	}

	private void doEnableKnox(ConfigurationCallback callback, Context context, KioskMode mode)
	{
		// The toast appears only when the configured state differs from the current Knox state.
		if (this.isEnableKioskMode() && !mode.isKioskModeEnabled())
		{
			ToastHelper.showToast(ResourceIds.kiosk_toast_enable);
		}
		else if (!this.isEnableKioskMode() && mode.isKioskModeEnabled())
		{
			ToastHelper.showToast(ResourceIds.kiosk_toast_disable);
		}

		if (this.isSingleAppModeEnabled())
		{
			// In single-app mode the enabled apps go on the force-stop blacklist, and
			// doDisableKnox removes them again.
			Relution.getEnterpriseDeviceManager().getApplicationPolicy().addPackagesToForceStopBlackList(this.getEnabledApps());
		}

		// setLockScreenWallpaper sets isLockWallpaperSet synchronously, so the saveSettings that
		// follows persists it before the download has finished.
		this.setLockScreenWallpaper(context);
		this.saveSettings();
		// An empty or null number from the configuration removes any emergency phone shown on the
		// lock screen.
		this.setEmergencyPhone(context, kioskConfiguration.getEmergencyPhone());

		// Hands the Knox change to the queue with the configured enable flag, and the task
		// receives the callback.
		ApplyKioskPolicyTask task = new ApplyKioskPolicyTask(this, (KioskScreen) lazyKiosk.get(), this.isEnableKioskMode(), callback);
		Relution.getInstance().getTaskQueue().enqueue(task);
	}

	// Helper methods...

	private File getImageFile(Asset asset)
	{
		// Images go into a subfolder of the public Pictures directory. The method returns null
		// when that folder cannot be created, and callers must handle that null.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File relution = new File(pictures, "/Relution");
		if (!relution.exists() && !relution.mkdirs())
		{
			Logger2.warn("Cannot create directory %s", relution);
			return null;
		}

		return new File(relution, asset.getName());
	}

	private KioskMode getKioskMode(Context context)
	{
		// No enterprise device manager means no Knox, so the default path is used.
		if (Relution.getEnterpriseDeviceManager() == null)
		{
			return null;
		}

		// Determine Permissions...
		if (!PermissionRequester.isPermissionGranted(context, PERMISSION_KIOSK_MODE)
			&& !PermissionRequester.isPermissionGranted(context, PERMISSION_KIOSK_MODE_LEGACY))
		{
			return null;
		}

		// Permission is present, so Knox must be present
		EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);
		return edm.getKioskMode();
	}

	private boolean isClearAllNotificationsSupported()
	{
		// These support checks feed the addInfo flags and getCompatibilityLevel. Each compares
		// AndroidVersion.apiLevel against a fixed minimum.
		return AndroidVersion.apiLevel >= 11;
	}

	private boolean isDisableAirCommandSupported()
	{
		return AndroidVersion.apiLevel >= 13;
	}

	private boolean isDisableAirViewSupported()
	{
		return AndroidVersion.apiLevel >= 13;
	}

	private boolean isDisableEdgeScreenSupported()
	{
		return AndroidVersion.apiLevel >= 17;
	}

	private boolean isDisableHardwareKeySupported()
	{
		return AndroidVersion.apiLevel >= 5;
	}

	private boolean isDisableHomeKeySupported()
	{
		return AndroidVersion.apiLevel >= 11;
	}

	private boolean isDisableMultiWindowSupported()
	{
		return AndroidVersion.apiLevel >= 11;
	}

	private boolean isDisableSVoiceSupported()
	{
		return AndroidVersion.apiLevel >= 6;
	}

	private boolean isDisableSmartClipSupported()
	{
		return AndroidVersion.apiLevel >= 11;
	}

	private boolean isDisableStatusBarExpansionSupported()
	{
		return AndroidVersion.apiLevel >= 11;
	}

	private boolean isHideNavBarSupported()
	{
		return AndroidVersion.apiLevel >= 6;
	}

	private boolean isHideStatusBarSupported()
	{
		return AndroidVersion.apiLevel >= 6;
	}

	private boolean isSignatureRequired()
	{
		// Used by addProperties and getNotCompatibleResource, so a build that is not
		// platform-signed at apiLevel 5 or above reports the signature error first.
		return AndroidVersion.apiLevel >= 5 && !Relution.isPlatformSigned();
	}

	private boolean isWipeRecentTasksSupported()
	{
		return AndroidVersion.apiLevel >= 5;
	}

	private void resetLockScreenWallpaper(Context context)
	{
		// Only a wallpaper this class recorded is reset. When the overlay is null the flag stays
		// true, and the flag is cleared in memory only, so callers must save afterwards.
		if (!this.mSettings.isLockWallpaperSet)
		{
			return;
		}

		final EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);
		LockscreenOverlay lso = edm.getLockscreenOverlay();

		if (lso == null)
		{
			return;
		}

		lso.resetWallpaper();

		this.mSettings.isLockWallpaperSet = false;
	}

	private void saveSettings()
	{
		SharedPreferences.Editor editor = Relution.getPreferencesEditor();
		editor.putString(KEY_KIOSK_SETTINGS, Relution.getInstance().getGson().toJson(this.mSettings));
		// commit writes synchronously, so the settings are on disk before the Knox task is
		// enqueued.
		editor.commit();
	}

	private void setAsDefaultLauncher(ConfigurationCallback callback, Context context)
	{
		Intent intent;

		// A device owner can set the default launcher directly and open the home screen. Otherwise
		// the onboarding screen asks the user. Both branches report success as soon as the intent
		// is started, before the user has acted.
		if (this.devicePolicyManager.isDeviceOwner())
		{
			// Set default launcher
			devicePolicyManager.setDefaultLauncher();

			// Open home screen
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
		}
		else
		{
			// Show onboarding dialog
			intent = new Intent(context, KioskOnboardingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
		callback.success();
	}

	@SuppressLint("InlinedApi")
	private void setEmergencyPhone(Context context, String emergencyPhone)
	{
		// Below apiLevel 6 the emergency phone is left untouched.
		if (AndroidVersion.apiLevel < 6)
		{
			return;
		}

		final EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);
		LockscreenOverlay lso = edm.getLockscreenOverlay();

		if (lso == null)
		{
			return;
		}

		try
		{
			// TextUtils.isEmpty treats null like the empty string, so both lead to removal.
			if (!TextUtils.isEmpty(emergencyPhone))
			{
				LockscreenOverlay.LSOEmergencyPhoneInfo phoneInfo = new LockscreenOverlay.LSOEmergencyPhoneInfo(emergencyPhone);
				phoneInfo.text = context.getString(ResourceIds.kiosk_emergency_phone, emergencyPhone);
				// Places the emergency text at the top start corner of the lock screen.
				phoneInfo.gravity = Gravity.START | Gravity.TOP;
				phoneInfo.phoneNumber = emergencyPhone;
				lso.setEmergencyPhoneInfo(phoneInfo);
			}
			else
			{
				lso.removeEmergencyPhone();
			}
		}
		catch (AccessControlException e)
		{
			Logger2.warn("Error setting emergency phone number");
			Logger2.error(e);
		}
	}

	private void setLockScreenWallpaper(Context context)
	{
		Asset wallpaper = kioskConfiguration.getWallpaperLock();
		if (wallpaper == null)
		{
			// No lock wallpaper configured clears one applied earlier, if any.
			this.resetLockScreenWallpaper(context);
			return;
		}

		// Set before the download starts, so the flag stays true even if the image file is null or
		// the download fails.
		mSettings.isLockWallpaperSet = true;

		File imageFile = this.getImageFile(kioskConfiguration.getWallpaperLock());
		if (imageFile != null)
		{
			// The downloaded file is applied as the lock screen wallpaper by
			// WallpaperLockListener.
			downloadManager.downloadCacheable(kioskConfiguration.getWallpaperLock(), imageFile, Task3.asTaskCallback(new WallpaperLockListener()));
		}
	}

	// Hook methods
	@Override
	public boolean isEnabled()
	{
		return kioskConfiguration.getEnabled();
	}

	@Override
	public boolean isMergeable(Identifiable identifiable)
	{
		// Merging is allowed only with another KioskConfiguration, and never while single-app mode
		// is on.
		return identifiable instanceof KioskConfiguration && !isSingleAppModeEnabled();
	}

	@Override
	protected boolean isForceRequired(String packageName)
	{
		// Always true here, for any package name.
		return true;
	}

	public void setKioskConfiguration(KioskConfiguration kioskConfiguration)
	{
		// Replaces the configuration that every delegate getter reads, so later enable, enforce
		// and compliance calls see the new values.
		this.kioskConfiguration = kioskConfiguration;
	}

	// Delegate methods
	public boolean isSingleAppModeEnabled()
	{
		return kioskConfiguration.isSingleAppModeEnabled();
	}

	@Override
	public String getName()
	{
		return kioskConfiguration.getName();
	}

	public String getDeviceName()
	{
		return kioskConfiguration.getDeviceName();
	}

	public boolean isShowDeviceName()
	{
		return kioskConfiguration.isShowDeviceName();
	}

	@Override
	public int getNameResId()
	{
		return kioskConfiguration.getNameResId();
	}

	@Override
	public String getUuid()
	{
		return kioskConfiguration.getUuid();
	}

	public boolean isEnableKioskMode()
	{
		return kioskConfiguration.isEnableKioskMode();
	}

	public boolean isGroupByCategory()
	{
		// This getter and the three below are forced to false in single-app mode, whatever the
		// configuration says.
		return kioskConfiguration.isGroupByCategory() && !isSingleAppModeEnabled();
	}

	public boolean isShowInstalledAppsOnly()
	{
		return kioskConfiguration.isShowInstalledAppsOnly() && !isSingleAppModeEnabled();
	}

	public boolean isShowManagedApps()
	{
		return kioskConfiguration.isShowManagedApps() && !isSingleAppModeEnabled();
	}

	public boolean isEnableAppStoreApps()
	{
		return kioskConfiguration.isEnableAppStoreApps() && !isSingleAppModeEnabled();
	}

	public boolean isMultiWindowAllowed()
	{
		return kioskConfiguration.isMultiWindowAllowed();
	}

	public boolean isNavBarAllowed()
	{
		return kioskConfiguration.isNavBarAllowed();
	}

	public boolean isEdgeScreenAllowed()
	{
		return kioskConfiguration.isEdgeScreenAllowed();
	}

	public boolean isHomeKeyAllowed()
	{
		return kioskConfiguration.isHomeKeyAllowed();
	}

	public boolean isSmartClipAllowed()
	{
		return kioskConfiguration.isSmartClipAllowed();
	}

	public boolean isStatusBarAllowed()
	{
		return kioskConfiguration.isStatusBarAllowed();
	}

	public boolean isStatusBarExpansionAllowed()
	{
		return kioskConfiguration.isStatusBarExpansionAllowed();
	}

	public boolean isSystemBarAllowed()
	{
		return kioskConfiguration.isSystemBarAllowed();
	}

	public boolean isTaskManagerAllowed()
	{
		return kioskConfiguration.isTaskManagerAllowed();
	}

	public boolean isAirCommandModeAllowed()
	{
		return kioskConfiguration.isAirCommandModeAllowed();
	}

	public boolean isAirViewModeAllowed()
	{
		return kioskConfiguration.isAirViewModeAllowed();
	}

	public long getAppStoreRefreshInterval()
	{
		return kioskConfiguration.getAppStoreRefreshInterval();
	}

	public boolean isClearAllNotification()
	{
		return kioskConfiguration.isClearAllNotification();
	}

	public boolean isWipeRecentTasks()
	{
		return kioskConfiguration.isWipeRecentTasks();
	}

	public boolean isAllowSVoice()
	{
		return kioskConfiguration.isAllowSVoice();
	}

	public String[] getDeniedHardwareKeys()
	{
		// A null array becomes empty, so callers can loop without a null check.
		if (kioskConfiguration.getDeniedHardwareKeys() == null)
		{
			return new String[0];

		}
		else
		{
			return kioskConfiguration.getDeniedHardwareKeys();
		}
	}

	public boolean isKeepScreenAwakeIfCharging()
	{
		return kioskConfiguration.isKeepScreenAwakeIfCharging();
	}

	public String getGridArrangementType()
	{
		// "DYNAMIC" is the fallback when the configuration has no arrangement type.
		return kioskConfiguration.getGridArrangementType() != null ? kioskConfiguration.getGridArrangementType() : "DYNAMIC";
	}

	public int getGridColumns()
	{
		// The boxed grid sizes are unboxed with 0 as the null fallback, which avoids a
		// NullPointerException.
		return kioskConfiguration.getGridX() != null ? kioskConfiguration.getGridX() : 0;
	}

	public int getGridRows()
	{
		return kioskConfiguration.getGridY() != null ? kioskConfiguration.getGridY() : 0;
	}

	public List<String> getEnabledApps()
	{
		// Read-only view over the configuration's list. Collections.unmodifiableList throws on
		// null, so the configuration must supply a list.
		return Collections.unmodifiableList(kioskConfiguration.getEnabledApps());
	}

	public String getLauncherApp()
	{
		// A null or empty value falls back to the app's own package name.
		if (TextUtils.isEmpty(kioskConfiguration.getLauncherApp()))
		{
			return "com.misalia.relution";

		}
		else
		{
			return kioskConfiguration.getLauncherApp();
		}
	}

	public String getPasscode()
	{
		return kioskConfiguration.getPasscode();
	}

	public Asset getWallpaperHome()
	{
		// Single-app mode never gets a home wallpaper.
		if (this.isSingleAppModeEnabled())
		{
			return null;

		}
		else
		{
			return kioskConfiguration.getWallpaperHome();
		}
	}

	@Override
	public int getNotCompatibleResource()
	{
		// The signature error takes precedence over the base class's resource.
		if (isSignatureRequired())
		{
			return ResourceIds.policy_signature_required;
		}

		return super.getNotCompatibleResource();
	}

	/**
	 * Both fields are exposed to Gson and stored under KEY_KIOSK_SETTINGS.
	 */
	public static class KioskSettings
	{
		@Expose
		@SerializedName("launcherApp")
		public String launcherApp;

		@Expose
		@SerializedName("isLockWallpaperSet")
		public volatile boolean isLockWallpaperSet;
	}

	/**
	 * Receives the wallpaper download result. The Object overload casts the result to File and
	 * delegates; a failed download is only logged, which leaves isLockWallpaperSet true.
	 */
	private static class WallpaperLockListener implements Task3.Callback
	{
		public void onSuccess(Task3 task, File file)
		{
			try
			{
				EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(Relution.getInstance());
				// Any exception here, including one caused by a missing lock screen overlay, is
				// logged and swallowed.
				edm.getLockscreenOverlay().setWallpaper(file.getAbsolutePath());
			}
			catch (Exception e)
			{
				Logger2.warn("Failed to apply lock screen wallpaper");
				Logger2.error(e);
			}
		}

		@Override
		public void onSuccess(Task3 task, Object o)
		{
			this.onSuccess(task, (File) o);
		}

		@Override
		public void onFailure(Task3 task, DownloadError error)
		{
			Logger2.error(error.getException());
		}
	}
}

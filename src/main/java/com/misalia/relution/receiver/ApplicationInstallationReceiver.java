/*
 * Reacts to package install, replace and removal broadcasts, and to an uninstall action and a
 * migration-finalize action, by re-running app compliance, app restrictions and kiosk state.
 * onReceive reads the package name from the intent data and dispatches on the action. Fresh
 * installs and replacements go through onPackageChanged, which removes compliance restrictions,
 * enforces restrictions, verifies compliance and refreshes the kiosk, in that order. Removals
 * update the stored managed app record instead. Each package event is also passed to ApkInstaller,
 * and migration uses a shared preference flag that the source side sets and the target side
 * clears.
 */
package com.misalia.relution.receiver;

import dao.ManagedAppDao;

import app.action.ActivityLifecycle;
import app.action.AppRestrictionHandler;
import app.action.EnrollmentType;
import app.action.KioskScreen;
import app.action.PackageErrors;

import app.device.ActionService;
import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.KioskPolicyManager;
import app.device.KioskTask;
import app.device.LaunchListener;
import app.device.SettingsStore;

import app.kiosk.AppRestrictionTask;

import text.IntentFormatter;

import app.resources.IdIds;

import app.session.SessionHolder;

import app.enrollment.DeviceCatalogEnrollmentRepository;

import app.install.ApkInstaller;

import app.intents.IntentResolver;

import app.logging.Logger2;

import base.BaseReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.model.entities.app.AppRestriction;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.model.policies.AbstractPolicyService;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.relution.services.Scheduler;
import com.misalia.relution.util.Notifications;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

public class ApplicationInstallationReceiver extends BaseReceiver {

  DeviceCatalogEnrollmentRepository enrollmentStatusChecker;
  KioskScreen kioskModeManager;
  KioskTask kioskController;
  ManagedAppDao managedApps;
  ActionService deviceStateUpdater;
  AppRestrictionHandler restrictionUpdater;
  DeviceComplianceService complianceService;
  DeviceManager lockService;
  ActivityLifecycle appUninstaller;
  SessionHolder enrollmentStatus;
  SettingsStore settingsProvider;
  KioskPolicyManager deviceAdminRemover;
  LaunchListener kioskEnabledChecker;

  /**
   * Does nothing when no app compliance configuration is active; each call gets a fresh
   * PackageErrors.
   */
  private void checkPackageCompliance(final String packageName) {
    AppComplianceConfigurationService appCompliance = complianceService.getAppCompliance();
    if (appCompliance != null) {
      PackageErrors errorHelper = new PackageErrors();
      restrictionUpdater.removeRestriction(appCompliance, errorHelper, packageName);
    }
  }

  private void handleMigration(final Context context, final Intent intent) {
    // The broadcast must carry this extra, because its package names are read without a null
    // check.
    MigrationInfo migrationInfo = intent.getParcelableExtra("com.misalia.relution.model.entities.MigrationInfo");

    // Both branches can run for one intent: when source and target are both this package, the
    // finalize flag is set first and then cleared.
    if (Objects.equals(migrationInfo.getFromPackageName(), "com.misalia.relution")) {
      finalizeMigrationSource(migrationInfo);
    }

    if (Objects.equals(migrationInfo.getToPackageName(), "com.misalia.relution")) {
      finalizeMigrationTarget(context, migrationInfo);
    }
  }

  /**
   * Marks the migration as pending, removes device admin only when moving to a different package,
   * and then schedules a run one second later.
   */
  private void finalizeMigrationSource(final MigrationInfo migrationInfo) {
    final SharedPreferences.Editor preferences = Relution.editPreferences();
    preferences.putBoolean("com.misalia.relution.model.constants.FINALIZE_MIGRATION", true);
    preferences.apply();

    if (!Objects.equals(migrationInfo.getFromPackageName(), migrationInfo.getToPackageName())) {
      this.removeDeviceAdmin();
    }

    Scheduler.schedule(1, TimeUnit.SECONDS);
  }

  /**
   * Runs lock task 1, uninstalls the old package when it differs from the new one, cancels the
   * migration notification for the target package, and clears the pending flag.
   */
  private void finalizeMigrationTarget(final Context context, final MigrationInfo migrationInfo) {
    this.lockService.runTask(1, null);

    if (!Objects.equals(migrationInfo.getFromPackageName(), migrationInfo.getToPackageName())) {
      appUninstaller.onEvent(context, migrationInfo.getFromPackageName());
    }

    Notifications.cancel(migrationInfo.getToPackageName(), IdIds.MIGRATION_NOTIFICATION);

    final SharedPreferences.Editor preferences = Relution.editPreferences();
    preferences.remove("com.misalia.relution.model.constants.FINALIZE_MIGRATION");
    preferences.apply();
  }

  /**
   * Package broadcasts carry a package: URI whose scheme-specific part is the bare name, so
   * package:com.example.app gives com.example.app. A null intent or null data gives null.
   */
  private String getPackageNameFromIntent(Intent intent) {
    if (intent == null) {
      return null;
    }

    Uri data = intent.getData();

    if (data == null) {
      return null;
    }

    return data.getSchemeSpecificPart();
  }

  private void logNotEnrolled(EnrollmentType enrollmentType) {
    Logger2.info("not enrolled and enrollment is %s", enrollmentType);
  }

  /**
   * Processes pending actions first, then runs lock task 1 if the checker reports enabled, and
   * reloads the kiosk only while kiosk mode is active.
   */
  private void refreshKiosk() {
    this.deviceStateUpdater.processActions();

    if (kioskEnabledChecker.isEnabled()) {
      lockService.runTask(1, null);
    }

    if (kioskModeManager.isActive()) {
      Logger2.debug("Reload kiosk");
      this.kioskController.start();
    }
  }

  private void onPackageAdded(String packageName, Intent intent) {
    // An update also sends ACTION_PACKAGE_REPLACED, which runs the change handling, so a replacing
    // add skips it here to avoid doing the work twice.
    boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
    if (replace == false) {
      onPackageChanged(packageName);
    }
    ApkInstaller.onPackageAdded(packageName);
  }

  private void onPackageRemoved(String packageName, Intent intent) {
    // During an update the removal is followed by add and replace broadcasts, so the notification
    // and the managed app record are kept; only a real uninstall clears them.
    boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

    if (replace == false) {
      Notifications.cancel(packageName, IdIds.PACKAGE_NOTIFICATION);
      this.updateManagedApp(packageName);
      this.verifyCompliance();
      this.refreshKiosk();
    }

    ApkInstaller.onPackageRemoved(packageName);
  }

  private void onPackageReplaced(Context context, String packageName) {
    this.onPackageChanged(packageName);

    // Re-enable the kiosk mode if necessary
    if ("com.misalia.relution".equals(packageName)) {
      Logger2.info("Self-update detected");

      // When not enrolled, it only logs the enrollment type that the checker passes back; kiosk
      // and compliance are not touched.
      if (!enrollmentStatus.getCredentials().isEnrolled()) {
        enrollmentStatusChecker.checkEnrollment(enrollmentType -> {
          logNotEnrolled(enrollmentType);
        });
      } else {
        if (kioskModeManager.isActive()) {
          Logger2.debug("Re-enable kiosk mode after update");
          reenableKioskMode(context);
        }

        this.complianceService.refresh();
      }

    }

    ApkInstaller.onPackageReplaced(packageName);
  }

  private void onPackageChanged(String packageName) {
    this.checkPackageCompliance(packageName);
    this.enforceAppRestriction(packageName);
    this.verifyCompliance();
    this.refreshKiosk();
  }

  /**
   * Re-applies the kiosk policy with a null first argument; with no kiosk configuration there is
   * nothing to do.
   */
  private void reenableKioskMode(Context context) {
    AbstractPolicyService service = kioskModeManager.getKioskConfiguration();
    if (service == null) {
      return;
    }

    service.enforce(null, context);
  }

  /**
   * Auto compliance is switched on before device admin is removed. Any failure is logged and
   * swallowed, so migration finalization still schedules its run.
   */
  private void removeDeviceAdmin() {
    try {
      this.complianceService.setAutoCompliance(true);
      this.deviceAdminRemover.removeDeviceAdmin();
    } catch (Exception ex) {
      Logger2.warn("Unable to remove device administrator");
      Logger2.error(ex);
    }
  }

  /**
   * Auto-deployed apps keep their record but are marked not to be uninstalled on withdraw, while
   * other apps lose their record. Packages with no record are ignored.
   */
  private void updateManagedApp(final String packageName) {
    ManagedApp managedApp = this.managedApps.findByPackageName(packageName);

    if (managedApp == null) {
      return;
    }

    if (managedApp.isAutoDeployed()) {
      managedApp.setUninstallOnWithdraw(false);
      this.managedApps.update(managedApp);
    } else {
      this.managedApps.remove(managedApp);
    }
  }

  private void verifyCompliance() {
    AppComplianceConfigurationService appCompliance = this.complianceService.getAppCompliance();
    if (appCompliance != null) {
      appCompliance.verifyAppCompliance();
    }
  }

  private void enforceAppRestriction(String packageName) {
    // If managed apps are not blocked while noncompliant, the current app compliance
    // configuration, possibly null, goes to AppRestrictionTask. Otherwise compliance is checked
    // first, and only when isEnabled reports false is a restriction stored for this package's
    // managed app.
    if (!settingsProvider.getMdm().isBlockManagedAppsWhileNoncompliant()) {
      AppComplianceConfigurationService appCompliance = complianceService.getAppCompliance();
      AppRestrictionTask.enqueue2(appCompliance, restrictionUpdater);
    } else {
      complianceService.checkCompliance();
      if (complianceService.isEnabled()) {
        return;
      }

      ManagedApp managedApp = managedApps.findByPackageName(packageName);
      if (managedApp == null) {
        return;
      }
      AppRestriction restriction = AppRestriction.getOrCreate(managedApp);

      PackageErrors errorHelper = new PackageErrors();
      restrictionUpdater.storeRestriction(errorHelper, restriction);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger2.debug("ApplicationInstallationReceiver.onReceive(%s)", IntentFormatter.describe(intent));
    // The base receiver runs before dispatch. The package name is read up front even for the
    // uninstall and migration actions, which do not use it.
    super.onReceive(context, intent);

    String packageName = getPackageNameFromIntent(intent);

    if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_UNINSTALL_RELUTION")) {
      appUninstaller.onAttach(context);
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.model.constants.FINALIZE_MIGRATION")) {
      this.handleMigration(context, intent);
    } else if (IntentResolver.hasAction(intent, Intent.ACTION_PACKAGE_ADDED)) {
      this.onPackageAdded(packageName, intent);
    } else if (IntentResolver.hasAction(intent, Intent.ACTION_PACKAGE_REPLACED)) {
      this.onPackageReplaced(context, packageName);
    } else if (IntentResolver.hasAction(intent, Intent.ACTION_PACKAGE_REMOVED)) {
      this.onPackageRemoved(packageName, intent);
    } else if (IntentResolver.hasAction(intent, Intent.ACTION_MY_PACKAGE_REPLACED)) {
      // This broadcast carries no package data, so this app's own package name is passed in, which
      // sends it down the self-update path.
      this.onPackageReplaced(context, "com.misalia.relution");
    }
  }
}

/*
 * Assigns each dependency of an ApplicationInstallationReceiver by writing straight into one of
 * its fields, with one static method per field. Every method takes the target object and the value
 * and stores the value without any check, so a null value is stored as null and a second call
 * replaces the first. The methods share no state and may be called in any order, but the receiver
 * can only rely on a field once its method has run.
 */
package com.misalia.relution.receiver;

import dao.ManagedAppDao;

import app.device.ActionService;
import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.KioskPolicyManager;
import app.device.KioskTask;
import app.device.LaunchListener;
import app.device.SettingsStore;

import app.action.ActivityLifecycle;
import app.action.AppRestrictionHandler;
import app.action.KioskScreen;

import app.session.SessionHolder;

import app.enrollment.DeviceCatalogEnrollmentRepository;

/**
 * Abstract and holding only static methods, so it is never instantiated; callers pass the receiver
 * object in. The target fields must be visible from this package for these assignments to compile.
 */
public abstract class ApplicationInstallationReceiverInjector implements dagger.MembersInjector {

    /**
     * Method names follow the field, not the type: here an ActionService is stored as
     * deviceStateUpdater, and in the same way a LaunchListener becomes kioskEnabledChecker and a
     * SessionHolder becomes enrollmentStatus.
     */
    public static void injectDeviceStateUpdater(ApplicationInstallationReceiver injectable, ActionService deviceStateUpdater) {
        injectable.deviceStateUpdater = deviceStateUpdater;
    }

    public static void injectRestrictionUpdater(ApplicationInstallationReceiver injectable, AppRestrictionHandler restrictionUpdater) {
        injectable.restrictionUpdater = restrictionUpdater;
    }

    public static void injectKioskEnabledChecker(ApplicationInstallationReceiver injectable, LaunchListener kioskEnabledChecker) {
        injectable.kioskEnabledChecker = kioskEnabledChecker;
    }

    public static void injectEnrollmentStatusChecker(ApplicationInstallationReceiver injectable, DeviceCatalogEnrollmentRepository enrollmentStatusChecker) {
        injectable.enrollmentStatusChecker = enrollmentStatusChecker;
    }

    public static void injectLockService(ApplicationInstallationReceiver injectable, DeviceManager lockService) {
        injectable.lockService = lockService;
    }

    public static void injectAppUninstaller(ApplicationInstallationReceiver injectable, ActivityLifecycle appUninstaller) {
        injectable.appUninstaller = appUninstaller;
    }

    public static void injectKioskModeManager(ApplicationInstallationReceiver injectable, KioskScreen kioskModeManager) {
        injectable.kioskModeManager = kioskModeManager;
    }

    public static void injectKioskController(ApplicationInstallationReceiver injectable, KioskTask kioskController) {
        injectable.kioskController = kioskController;
    }

    public static void injectManagedApps(ApplicationInstallationReceiver injectable, ManagedAppDao managedApps) {
        injectable.managedApps = managedApps;
    }

    public static void injectComplianceService(ApplicationInstallationReceiver injectable, DeviceComplianceService complianceService) {
        injectable.complianceService = complianceService;
    }

    public static void injectDeviceAdminRemover(ApplicationInstallationReceiver injectable, KioskPolicyManager deviceAdminRemover) {
        injectable.deviceAdminRemover = deviceAdminRemover;
    }

    public static void injectEnrollmentStatus(ApplicationInstallationReceiver injectable, SessionHolder enrollmentStatus) {
        injectable.enrollmentStatus = enrollmentStatus;
    }

    public static void injectSettingsProvider(ApplicationInstallationReceiver injectable, SettingsStore settingsProvider) {
        injectable.settingsProvider = settingsProvider;
    }

}

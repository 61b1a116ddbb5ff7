/*
 * Assigns the ten dependency fields of an MdmDeviceAdminReceiver, one static method each. The
 * receiver's onReceive injects before it handles anything, and its callbacks read these fields, so
 * every one must be set by then. Each method stores its argument as given: null is accepted, and a
 * repeat call replaces the value.
 */
package com.misalia.relution.receiver;

import android.content.Context;

import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.KioskPolicyManager;
import app.device.Lifecycle;
import app.device.SettingsStore;
import app.device.ViolationHistorySender;

import app.session.SessionHolder;

import app.enrollment.DeviceCatalogEnrollmentRepository;

import com.misalia.relution.model.entities.mdm.ViolationHistory;

public abstract class MdmDeviceAdminReceiverInjector implements dagger.MembersInjector {

    /**
     * The Context stored here is the one handleLicenseStatus uses for shared preferences and
     * toasts, not the Context handed to each callback.
     */
    public static void injectContext(MdmDeviceAdminReceiver injectable, Context context) {
        injectable.context = context;
    }

    public static void injectTaskRunner(MdmDeviceAdminReceiver injectable, DeviceCatalogEnrollmentRepository taskRunner) {
        injectable.taskRunner = taskRunner;
    }

    public static void injectEnrollmentManager(MdmDeviceAdminReceiver injectable, DeviceManager enrollmentManager) {
        injectable.enrollmentManager = enrollmentManager;
    }

    public static void injectPolicyManager(MdmDeviceAdminReceiver injectable, KioskPolicyManager policyManager) {
        injectable.policyManager = policyManager;
    }

    /**
     * The Lifecycle is stored as knoxLicenseManager. The receiver calls its start method when an
     * enrolled device enables the admin or a license is newly acquired.
     */
    public static void injectKnoxLicenseManager(MdmDeviceAdminReceiver injectable, Lifecycle knoxLicenseManager) {
        injectable.knoxLicenseManager = knoxLicenseManager;
    }

    public static void injectPasswordHandler(MdmDeviceAdminReceiver injectable, DeviceComplianceService passwordHandler) {
        injectable.passwordHandler = passwordHandler;
    }

    public static void injectSecurityModelProvider(MdmDeviceAdminReceiver injectable, SessionHolder securityModelProvider) {
        injectable.securityModelProvider = securityModelProvider;
    }

    public static void injectSettingsProvider(MdmDeviceAdminReceiver injectable, SettingsStore settingsProvider) {
        injectable.settingsProvider = settingsProvider;
    }

    public static void injectViolationHistory(MdmDeviceAdminReceiver injectable, ViolationHistory violationHistory) {
        injectable.violationHistory = violationHistory;
    }

    public static void injectComplianceManager(MdmDeviceAdminReceiver injectable, ViolationHistorySender complianceManager) {
        injectable.complianceManager = complianceManager;
    }

}

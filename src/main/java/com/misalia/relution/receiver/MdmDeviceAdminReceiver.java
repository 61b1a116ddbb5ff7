/*
 * Reacts to device administrator events and to enterprise license status broadcasts. The base
 * DeviceAdminReceiver.onReceive dispatches admin events to the onEnabled, onDisabled,
 * onDisableRequested and onPasswordChanged overrides. These read the enrollment state from
 * securityModelProvider and record what happened in violationHistory. License broadcasts arrive
 * under four action variants, and onReceive funnels all of them into handleLicenseStatus. That
 * method keeps the last error code in shared preferences, so a repeated identical status adds no
 * new history entry.
 */
package com.misalia.relution.receiver;

import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.KioskPolicyManager;
import app.device.Lifecycle;
import app.device.SettingsStore;
import app.device.ViolationHistorySender;

import app.action.EnrollmentType;

import app.overlay.OverlayView;
import app.overlay.OverlayWindowHelper;

import app.resources.ResourceIds;

import app.session.SessionHolder;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import dagger.android.AndroidInjection;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.ui.activities.SetupManualActivity;

import app.enrollment.DeviceCatalogEnrollmentRepository;

import app.logging.Logger2;

import app.install.ApkInstaller;

import app.intents.IntentResolver;

/**
 * For capturing device administrator events
 */
public class MdmDeviceAdminReceiver extends DeviceAdminReceiver {

    /**
     * The injected context, separate from the Context passed to each callback; handleLicenseStatus
     * uses it for preferences and toasts. This field and those below are package-private, are
     * assigned by MdmDeviceAdminReceiverInjector, and stay null until onReceive has injected them.
     */
    Context context;

    DeviceCatalogEnrollmentRepository taskRunner;

    DeviceManager enrollmentManager;

    KioskPolicyManager policyManager;

    Lifecycle knoxLicenseManager;

    DeviceComplianceService passwordHandler;

    SessionHolder securityModelProvider;

    SettingsStore settingsProvider;

    ViolationHistory violationHistory;

    ViolationHistorySender complianceManager;

    /**
     * Turns a license error code into readable text for logs and history messages; a code with no
     * case, for example 9999, yields "Unknown error code 9999".
     */
    private String describeLicenseError(int errorCode) {
        switch (errorCode) {
            case 0:
                return "Success";
            case 101:
                return "Parameter is null";
            case 102:
                return "Unknown error";
            case 201:
                return "Invalid license";
            case 203:
                return "License terminated";
            case 204:
                return "Invalid package name";
            case 205:
                return "Date is not current";
            case 208:
                return "Application binding is invalid. Either the application product type does not match with license product type or application is not bound to the given license key";
            case 301:
                return "Internal error";
            case 401:
                return "Internal server error";
            case 501:
                return "Network disconnected";
            case 502:
                return "General network error";
            case 601:
                return "User did not accept license agreement";
            case 700:
                return "License deactivated";
            case 701:
                return "License expired";
            case 702:
                return "License quantity exhausted";
            case 703:
                return "License not found";
            case 704:
                return "License quantity exhausted after automatic seat count release (ASR). Seats are automatically released if device has not validated license for a long time";
            default:
                return "Unknown error code " + errorCode;
        }
    }

    /**
     * Names the kind of license operation a status reports. 801, the default onReceive uses when
     * the extra is missing, reads as "validation", and an unlisted value such as 5 gives "unknown
     * type 5".
     */
    private String describeResultType(int resultType) {
        switch (resultType) {
            case 800:
                return "activation";
            case 801:
                return "validation";
            case 802:
                return "deactivation";
            default:
                return "unknown type " + resultType;
        }
    }

    /**
     * Runs when the user asks to turn the admin off, before that happens. The warning is recorded
     * for every request, but the overlay appears only on enrolled devices. The system shows the
     * returned text in its confirmation dialog.
     */
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        Logger2.debug("Request to disable device administrator");

        violationHistory.addWarning("The user has asked to disable the device administrator.");

        // show warning overlay
        DeviceCredentials credentials = securityModelProvider.getCredentials();
        if (credentials.isEnrolled()) {
            OverlayWindowHelper windowManager = new OverlayWindowHelper(context);
            OverlayView warningView = new OverlayView(context, enrollmentManager, windowManager);
            windowManager.show(warningView);
        }

        return context.getText(ResourceIds.disableAdminWarning);
    }

    /**
     * Runs after the admin has been turned off. Nothing is recorded for a device that is not
     * enrolled or is already withdrawn, so withdrawDevice is never reached for a withdrawn device.
     */
    @Override
    public void onDisabled(Context context, Intent intent) {
        Logger2.debug("Device administrator disabled");

        super.onDisabled(context, intent);

        DeviceCredentials credentials = securityModelProvider.getCredentials();
        if (credentials.isEnrolled() && !credentials.isWithdrawn()) {

            // add violation
            violationHistory.addViolation("The user has disabled the device administrator.");
            // The violation is added before the history is sent, so the report includes it.
            // Withdrawal then follows only when the MDM setting asks for it.
            complianceManager.sendViolationHistory(true);

            if (settingsProvider.getMdm().isWithdrawDeviceIfNoncompliant()) {
                // device is enrolled and not withdrawn; unenroll!
                enrollmentManager.withdrawDevice(false, true, "Device administrator disabled");
            }
        }
    }

    /**
     * Runs after the admin is turned on and takes the first matching branch. A required but
     * never-asked license wins even on an enrolled device, and in that case
     * knoxLicenseManager.start is not called. A device that is not enrolled but whose setup has
     * started takes no branch. grantDefaultPermissions runs in every case.
     */
    @Override
    public void onEnabled(Context context, Intent intent) {
        Logger2.info("Device administrator enabled");

        super.onEnabled(context, intent);

        DeviceCredentials credentials = securityModelProvider.getCredentials();
        if (Relution.isKnoxLicenseRequired() && !Relution.isKnoxLicenseAsked()) {

            // ask user the first time to accept Knox enterprise license
            violationHistory.addInfo("The device administrator has been enabled. Asked user to accept Knox enterprise license");
            Relution.setKnoxLicenseAsked(true);

        } else if (credentials.isEnrolled()) {

            // device is already setup for relution
            violationHistory.addInfo("The device administrator has been enabled.");
            knoxLicenseManager.start();

        } else if (!credentials.isEnrolled() && !credentials.isSetupStarted()) {

            // start setup activity
            taskRunner.fetchEnrollmentType(type -> {
                startSetupActivity(context, type);
            });

        }

        policyManager.grantDefaultPermissions();
    }

    /**
     * Password changes are synced only for enrolled devices; on other devices the event is just
     * logged.
     */
    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        Logger2.debug("Device password was changed");
        super.onPasswordChanged(context, intent);

        DeviceCredentials credentials = securityModelProvider.getCredentials();
        if (credentials.isEnrolled()) {
            passwordHandler.sync();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("MdmDeviceAdminReceiver.onReceive(%s)", intent);
        // Injection must come before super.onReceive, because the base class dispatches admin
        // events to the callbacks above, and those callbacks read the injected fields.
        AndroidInjection.inject(this, context);
        super.onReceive(context, intent);

        // The four branches differ only in their action and extra keys. When an extra is missing,
        // the defaults 102 and 801 apply; these describe as "Unknown error" and "validation", so a
        // bare broadcast is handled as a denied validation.
        if (IntentResolver.matchesAction(intent, "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")) {
            // KLM status
            int errorCode = intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", 102);
            int resultType = intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE", 801);
            String status = intent.getStringExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS");
            handleLicenseStatus(errorCode, resultType, status);

        } else if (IntentResolver.matchesAction(intent, "com.samsung.android.knox.intent.action.LICENSE_STATUS")) {
            // ELM status
            int errorCode = intent.getIntExtra("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE", 102);
            int resultType = intent.getIntExtra("com.samsung.android.knox.intent.extra.LICENSE_RESULT_TYPE", 801);
            String status = intent.getStringExtra("com.samsung.android.knox.intent.extra.LICENSE_STATUS");
            handleLicenseStatus(errorCode, resultType, status);

        } else if (IntentResolver.matchesAction(intent, "edm.intent.action.knox_license.status")) {
            // KLM status (edm action)
            int errorCode = intent.getIntExtra("edm.intent.extra.knox_license.errorcode", 102);
            int resultType = intent.getIntExtra("edm.intent.extra.knox_license.result_type", 801);
            String status = intent.getStringExtra("edm.intent.extra.knox_license.status");
            handleLicenseStatus(errorCode, resultType, status);

        } else if (IntentResolver.matchesAction(intent, "edm.intent.action.license.status")) {
            // ELM status (edm action)
            int errorCode = intent.getIntExtra("edm.intent.action.license.errorcode", 102);
            int resultType = intent.getIntExtra("edm.intent.action.license.result_type", 801);
            String status = intent.getStringExtra("edm.intent.action.license.status");
            handleLicenseStatus(errorCode, resultType, status);

        }
    }

    /**
     * Starts manual setup only when this app is device owner, and does nothing otherwise.
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such as
     * a receiver.
     */
    private void startSetupActivity(Context context, EnrollmentType type) {
        if (policyManager.isDeviceOwner()) {
            // start setup activity
            Intent intent = new Intent(context, SetupManualActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Reads the error code stored by the previous call, stores the new one, then branches: 0 means
     * success, and any other value means a denial. On the first call nothing is stored yet, so the
     * Integer.MIN_VALUE default makes the status count as changed.
     */
    private void handleLicenseStatus(int errorCode, int resultType, String status) {
        Logger2.debug("KLM status = %s, error code = %s, result type = %s", status, describeLicenseError(errorCode), describeResultType(resultType));

        // get old error code
        SharedPreferences prefs = context.getSharedPreferences("com.misalia.relution.receiver.MdmDeviceAdminReceiver", Context.MODE_PRIVATE);
        int oldErrorCode = prefs.getInt("errorCode", Integer.MIN_VALUE);

        // store error code
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("errorCode", errorCode);
        editor.apply();

        if (errorCode != 0) {
            onKnoxLicenseDenied(oldErrorCode, errorCode, resultType);
        } else {
            onKnoxLicenseAcquired(oldErrorCode, errorCode);
        }
    }

    /**
     * The toast and the ApkInstaller notice repeat for every denied status, but the history
     * warning is added only when the code changes. For example, two broadcasts with code 201 and
     * result 800 add a single warning ending "activation: Invalid license"; a later 703 adds
     * another.
     */
    private void onKnoxLicenseDenied(int oldErrorCode, int errorCode, int resultType) {
        Logger2.warning("Knox enterprise license denied: error=%d, result=%d", errorCode, resultType);
        Toast.makeText(context, ResourceIds.knoxLicenseDeniedMessage, Toast.LENGTH_LONG).show();
        ApkInstaller.onLicenseDenied();

        if (errorCode != oldErrorCode) {
            // log failure
            String message = String.format("Knox enterprise license %s: %s", describeResultType(resultType), describeLicenseError(errorCode));
            violationHistory.addWarning(message);
        }
    }

    /**
     * ApkInstaller and the acquired flag are updated on every success. The toast, the history
     * entry and knoxLicenseManager.start run only on a change, such as the first 0 after a
     * non-zero code or after nothing was stored.
     */
    private void onKnoxLicenseAcquired(int oldErrorCode, int errorCode) {
        Logger2.info("Knox enterprise license acquired");
        ApkInstaller.onLicenseAcquired();
        Relution.setKnoxLicenseAcquired(true);

        if (errorCode != oldErrorCode) {
            Toast.makeText(context, ResourceIds.knoxLicenseAcquiredMessage, Toast.LENGTH_LONG).show();
            violationHistory.addInfo("Knox enterprise license acquired");
            knoxLicenseManager.start();
        }
    }

}

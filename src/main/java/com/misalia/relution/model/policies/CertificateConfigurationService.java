/*
 * Runs one certificate policy on the device: it reports compatibility and state, checks
 * compliance, and installs or uninstalls the certificate through the Knox certificate provisioning
 * API. Installs and uninstalls are queued as CertificatePolicyTask instances on the application's
 * task queue. Each task receives this service's policyState, and its outcome comes back through
 * CertificatePolicyResultListener, which sets or clears the error field before signalling the
 * caller. checkCompliance, addProperties and getNoticeResource then read policyState's status and
 * that error to decide what to report. Until setCertificateConfiguration supplies one, the default
 * configuration holds no certificate, so enabling, disabling and installing abort or return early.
 */
package com.misalia.relution.model.policies;

import app.action.Identifiable;
import database.AppDatabase;
import app.packages.ErrorMatcher;
import app.resources.ResourceIds;
import app.session.SessionHolder;
import platform.AndroidVersion;
import app.logging.Logger2;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.policies.results.CertificatePolicyState;
import com.misalia.relution.model.policies.tasks.CertificatePolicyTask;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.keystore.CertificateProvisioning;

import javax.security.cert.CertificateException;

/**
 * <p> A service to manage certificate policy configurations. </p>
 *
 */
public class CertificateConfigurationService extends AbstractPolicyService {

    /**
     * Used as the resolution text in two cases: when the keyguard is in restricted input mode, and
     * when the status is 1.
     */
    private static final String REASON_RESOLVED = "The certificate has been installed.";

    private final DeviceAdminConfigurationService deviceAdminConfigurationService;

    /**
     * Handed to every install and uninstall task; its status drives both the property rows and the
     * compliance result.
     */
    private final CertificatePolicyState policyState = new CertificatePolicyState();

    /**
     * A freshly built CertificateConfiguration has a null certificate, so isCompatible is false
     * until a real configuration is set.
     */
    private CertificateConfiguration certificateConfiguration = new CertificateConfiguration();

    /**
     * Holds the throwable from the last failed task, or null after a successful one. It is written
     * only through setError, from the listener.
     */
    private Throwable error;

    /**
     * <p> Creates an instance of this service. </p>
     *
     * @param session the session holder.
     * @param database the database.
     */
    public CertificateConfigurationService(SessionHolder session, AppDatabase database,
                                           DeviceAdminConfigurationService deviceAdminConfigurationService) {
        super(session, database);
        this.deviceAdminConfigurationService = deviceAdminConfigurationService;
    }

    /**
     * Lets the inner listener write the error field of its enclosing service instance.
     */
    static void setError(CertificateConfigurationService service, Throwable error) {
        service.error = error;
    }

    /**
     * Marks the violation PENDING without a notification while the active passcode is
     * insufficient.
     */
    private void createViolationPasscode(ViolationBuilder builder) {
        final String reason = "Certificate installation requires a passcode.";
        final String status = "PENDING";
        builder.setReason(reason);
        builder.setStatus(status);
        builder.setShowNotification(false);
    }

    private String getCertificateName() {
        return certificateConfiguration.getCertificateName();
    }

    /**
     * Does nothing when there is no certificate. success may be null, as in the retry from
     * checkCompliance; in that case the listener only records or clears the error.
     */
    private void install(ConfigurationCallback success) {
        if (certificateConfiguration.getCertificate() == null) {
            return;
        }
        final CertificateProvisioning knox = Relution.getEnterpriseDeviceManager().getCertificateProvisioning();
        final CertificatePolicyResultListener callback = new CertificatePolicyResultListener(success);
        final CertificatePolicyTask task = new CertificatePolicyTask(
                knox, policyState, certificateConfiguration.getCertificate(),
                1, callback);
        Relution.getApplication().getTaskQueue().enqueue(task);
    }

    /**
     * For example, with knoxApiLevel 3 and no platform signature, this returns true. The property
     * list then shows signature_required, and getNotCompatibleResource returns it too.
     */
    private boolean isSignatureRequired() {
        return AndroidVersion.knoxApiLevel >= 2 && !Relution.isPlatformSigned();
    }

    @Override
    protected void addProperties(Context ctx, PolicyProperties fragment) {
        // Only the first matching message is added: signature first, then compatibility, then
        // system-admin rights.
        if (isSignatureRequired()) {
            fragment.addError(ResourceIds.signature_required);
        } else if (!isCompatible()) {
            fragment.addInfo(ResourceIds.policy_not_compatible);
        } else  if  (!Relution.isSystemAdmin()) {
            fragment.addError(ResourceIds.system_admin_required);
        }
        if (isCompatible()) {
            // Because of short-circuiting, the DevicePolicyManager password check runs only when
            // the app is a device admin.
            fragment.add(Relution.isDeviceAdmin() && Relution.getDevicePolicyManager().isActivePasswordSufficient(),
                    ResourceIds.passcode_sufficient);
        }
        if (!isCompatible()) {
            fragment.addUnsupported(ResourceIds.certificate_installed);
        } else {
            // An invalid-certificate failure (a CertificateException cause whose message is
            // "certData == null") takes precedence over the status. After that, any status below 1
            // (-2, -1 or 0) shows the installed row as an error.
            final Throwable error = this.error;
            if (ErrorMatcher.hasCauseWithMessage(error, CertificateException.class, "certData == null")) {
                fragment.addError(ResourceIds.certificate_invalid);
            } else if (policyState.getStatus() < 1) {
                fragment.addError(ResourceIds.certificate_installed);
            } else {
                fragment.add(ResourceIds.certificate_installed);
            }
        }
    }

    @Override
    public void checkCompliance(ViolationBuilder builder) {
        final KeyguardManager keyguard = (KeyguardManager) Relution.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard is in restricted input mode, the violation is resolved no matter what
        // the error or status is.
        if (keyguard != null && keyguard.inKeyguardRestrictedInputMode()) {
            final String reason = REASON_RESOLVED;
            builder.resolve(reason);
        } else if (ErrorMatcher.hasCause(error, CertificateException.class)) {
            builder.setNotCompatible();
        } else if (!Relution.getDevicePolicyManager().isActivePasswordSufficient()) {
             createViolationPasscode(builder);
        } else {
            final int status = policyState.getStatus();
            // A status other than -2, -1, 0 or 1 matches no case and leaves the builder unchanged.
            switch (status) {
                case -2: {
                    builder.setReason(
                            "Certificate %s could not be installed (%s)",
                            getCertificateName(), error);
                    builder.setResolution(ResourceIds.certificate_installed);
                    builder.setStatus("PENDING");
                    builder.setShowNotification(true);
                    break;
                }
                case 1: {
                    final String reason = REASON_RESOLVED;
                    builder.resolve(reason);
                    // The certificate is installed.
                    break;
                }
                case 0: {
                    builder.setReason(
                            "Installation of certificate \"%s\" pending…",
                            getCertificateName());
                    builder.setStatus("PENDING");
                    builder.setShowNotification(false);
                    break;
                }
                // The download-failure notice re-queues an install with no callback. Each
                // compliance check made while the status stays -1 therefore queues another task.
                case -1: {
                    builder.setReason(
                            "Download of certificate \"%s\" failed, retrying…",
                            getCertificateName());
                    builder.setStatus("NOTICE");
                    builder.setShowNotification(false);
                    install(null);
                    break;
                }
            }
        }
    }

    @Override
    public void doDisable(ConfigurationCallback callback) {
        // The checks run in order (system admin, then Knox API level, then certificate), and the
        // first one that fails aborts with its message. Otherwise an uninstall task is queued
        // through the same listener path.
        if (!Relution.isSystemAdmin()) {
            callback.aborted("System administrator required, not a system admin");
        } else if (AndroidVersion.knoxApiLevel < 2) {
            callback.aborted("Certificate provisioning is unsupported, KNOX SDK API level < 2");
        } else if (certificateConfiguration.getCertificate() == null) {
            callback.aborted("The certificate associated with the policy configuration is null");
        } else {
            final CertificateProvisioning knox = Relution.getEnterpriseDeviceManager().getCertificateProvisioning();
            final CertificatePolicyResultListener listener = new CertificatePolicyResultListener(callback);
            final CertificatePolicyTask task = new CertificatePolicyTask(
                    knox, policyState, certificateConfiguration.getCertificate(),
                    1, listener);
            task.setUninstall(true);
            Relution.getApplication().getTaskQueue().enqueue(task);
        }
    }

    @Override
    public void doEnable(ConfigurationCallback callback) {
        // When the passcode is insufficient, this reports success without installing anything.
        // checkCompliance then reports the pending passcode violation instead.
        if (AndroidVersion.knoxApiLevel < 2){
            callback.aborted("Certificate provisioning is unsupported, KNOX SDK API level < 2");
        } else if (certificateConfiguration.getCertificate() == null) {
            callback.aborted("The certificate associated with the policy configuration is null");
        } else if (!Relution.getDevicePolicyManager().isActivePasswordSufficient()) {
            callback.success();
        } else {
            install(callback);
        }
    }

    @Override
    public void doEnforce(ConfigurationCallback callback, Context ctx) {
        // Without system-admin rights, enforcement is delegated to the device-admin service. With
        // an insufficient passcode, the system set-new-password screen is opened. Only when both
        // hold is the policy applied.
        if (!Relution.isSystemAdmin()) {
            deviceAdminConfigurationService.enforce(callback, ctx);
        } else if (!Relution.getDevicePolicyManager().isActivePasswordSufficient()) {
            try {
                final Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a
                // context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                final String message = "Unable to start passcode activity";
                Logger2.error(e, message);
            }
        } else {
            Logger2.debug("Asked to resolve certificate violation, installing certificate.");
            apply(callback, true);
        }
    }

    @Override
    public String getDescription() {
        // The certificate name is empty when the configuration has no certificate.
        return getString(ResourceIds.certificate_policy_description, getCertificateName());
    }

    @Override
    public int getExplanation() {
        return ResourceIds.certificate_policy_explanation;
    }

    @Override
    public String getName() {
        return getName(getCertificateName());
    }

    @Override
    public int getNameResId() {
        return certificateConfiguration.getNameResId();
    }

    @Override
    public int getNotCompatibleResource() {
        // signature_required takes priority over the base class's not-compatible resource.
        if (isSignatureRequired()) {
            return ResourceIds.signature_required;
        } else {
            return super.getNotCompatibleResource();
        }
    }

    @Override
    public int getNoticeResource() {
        final Throwable error = this.error;
        // Uses the same invalid-certificate test as addProperties, so the notice and the property
        // row agree.
        if (ErrorMatcher.hasCauseWithMessage(error, CertificateException.class, "certData == null")) {
            return ResourceIds.certificate_invalid_notice;
        } else {
            return super.getNoticeResource();
        }
    }

    @Override
    public String getUuid() {
        return certificateConfiguration.getUuid();
    }

    @Override
    public String getViolationType() {
        return "CERTIFICATE_INVALID";
    }

    @Override
    public boolean isCompatible() {
        // Requires all three conditions: platform signing, a certificate, and Knox API level 2 or
        // higher.
        return Relution.isPlatformSigned() && certificateConfiguration.getCertificate() != null
                && AndroidVersion.knoxApiLevel >= 2;
    }

    @Override
    public boolean isEnabled() {
        return certificateConfiguration.getEnabled();
    }

    @Override
    public boolean isMergeable(Identifiable configuration) {
        // A certificate configuration is never merged with another configuration.
        return false;
    }

    /**
     * Neither policyState nor error is reset here, so results from the previous certificate stay
     * in place until a task reports again.
     */
    public void setCertificateConfiguration(CertificateConfiguration configuration) {
        this.certificateConfiguration = configuration;
    }

    @Override
    protected boolean isSystemAdminRequired() {
        return true;
    }

    /**
     * Both failure and success call the caller's success, when a callback is present. A failure
     * therefore surfaces only later, through the stored error and the status.
     */
    private class CertificatePolicyResultListener implements Task3.Callback {

        private final ConfigurationCallback callback;

        CertificatePolicyResultListener(ConfigurationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            CertificateConfigurationService.setError(CertificateConfigurationService.this, error.getThrowable());
            if (callback != null) {
                callback.success();
            }
        }

        @Override
        public void onSuccess(Task3 task, Object result) {
            // Casts the result to CertificatePolicyState; a result of any other type throws
            // ClassCastException.
            onSuccess(task, (CertificatePolicyState) result);
        }

        public void onSuccess(Task3 task, CertificatePolicyState state) {
            CertificateConfigurationService.setError(CertificateConfigurationService.this, null);
            if (callback != null) {
                callback.success();
            }
        }

    }

}

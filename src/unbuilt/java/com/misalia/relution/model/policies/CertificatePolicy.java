/*
 * Installs and uninstalls one certificate through the Knox CertificateProvisioning API, gated on
 * system admin, API level and a sufficient passcode. doEnable and doDisable enqueue a
 * CertificatePolicyTask on the app's task queue. Its result listener stores any error in the
 * shared error field and signals the callback. The in-memory CertificatePolicyState is handed to
 * each task and read back by checkCompliance and addProperties, which, together with the stored
 * error, choose the violation or the property entries shown. doEnforce sends the user to device
 * admin or passcode setup first, and otherwise reapplies the policy with retry.
 */
package com.misalia.relution.model.policies;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import platform.AndroidVersion;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.policies.results.CertificatePolicyState;
import com.misalia.relution.model.policies.tasks.CertificatePolicyTask;
import com.misalia.relution.util.ErrorConverter;
import com.samsung.android.knox.keystore.CertificateProvisioning;

import lib.core.call.Call;
import lib.core.call.Response;

import logging.Logger;

import javax.security.cert.CertificateException;

public class CertificatePolicy extends BasePolicy
{
    private static final String REASON_RESOLVED = "The certificate has been installed.";

    /**
     * Filled from the "certificate" JSON key; when it is null, the policy is incompatible and both
     * enable and disable abort.
     */
    @SerializedName("certificate")
    @Expose
    private CertificateModel certificate;

    /**
     * Handed to every task this policy enqueues; checkCompliance and addProperties read its status
     * code through getStatus.
     */
    private final CertificatePolicyState policyState;

    /**
     * Last error reported by a task, cleared on success; it is matched against
     * CertificateException to choose notices and violations.
     */
    private Throwable error;

    /**
     * Carries a task's asynchronous result back to the policy; callback is null when install runs
     * from checkCompliance, hence the null checks.
     */
    private class CertificatePolicyResultListener implements Call.Callback<CertificatePolicyState>
    {
        private final PolicyCallback callback;

        CertificatePolicyResultListener(final PolicyCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final Call<CertificatePolicyState> call, final CertificatePolicyState response)
        {
            error = null;
            if (callback != null)
            {
                callback.success();
            }
        }

        @Override
        public void onFailure(final Call<CertificatePolicyState> call, final Response<CertificatePolicyState> response)
        {
            error = response.getError();
            if (callback != null)
            {
                callback.success();
            }
        }
    };

    public CertificatePolicy()
    {
        super(R.string.policy_certificate_name);

        // Not persisted
        this.policyState = new CertificatePolicyState();
    }

    @Override
    public boolean isCompatible()
    {
        // All three conditions must hold: system admin support, a configured certificate and a
        // Knox API level of at least 2.
        return Relution.isSystemAdminSupported() && certificate != null && AndroidVersion.apiLevel >= 2;
    }

    private boolean isSignatureRequired()
    {
        // True when the API level is high enough but system admin is not supported, which
        // getNotCompatibleResource and addProperties report with the license resource.
        return AndroidVersion.apiLevel >= 2 && !Relution.isSystemAdminSupported();
    }

    @Override
    public int getNotCompatibleResource()
    {
        if (isSignatureRequired())
        {
            return R.string.policy_unsupported_license;
        }
        return super.getNotCompatibleResource();
    }

    @Override
    public int getNoticeResource()
    {
        // A CertificateException matching "certData == null" gets the missing-data notice; any
        // other error falls back to the base resource.
        if (ErrorConverter.matches(error, CertificateException.class, "certData == null"))
        {
            return R.string.policy_missing_data;
        }
        return super.getNoticeResource();
    }

    @Override
    public String getName()
    {
        // Passes the certificate name as the format argument of the name resource; the name is
        // empty when no certificate is set.
        return getName(getCertificateName());
    }

    @Override
    public String getDescription()
    {
        return getString(R.string.policy_certificate_description, getCertificateName());
    }

    @Override
    public int getExplanation()
    {
        return R.string.policy_certificate_explanation;
    }

    @Override
    public String getViolationType()
    {
        return "CERTIFICATE_INVALID";
    }

    @Override
    public boolean isMergeable(final BasePolicy other)
    {
        return false;
    }

    @Override
    protected boolean isSystemAdminRequired()
    {
        // Also makes device admin required, through the base isDeviceAdminRequired.
        return true;
    }

    @Override
    protected void addProperties(final Context context, final PolicyProperties result)
    {
        // This block reports at most one of the license, compatibility or system-admin problems,
        // in that priority.
        if (isSignatureRequired())
        {
            result.addError(R.string.policy_unsupported_license);
        }
        else if (!isCompatible())
        {
            result.addInfo(R.string.policy_unsupported);
        }
        else if (!Relution.isSystemAdmin())
        {
            result.addError(R.string.policy_admin_violation_resolution);
        }

        if (isCompatible())
        {
            // The passcode entry gets true only when device admin is active and the current
            // password is sufficient.
            result.add(Relution.isDeviceAdmin() && Relution.getDevicePolicyManager().isActivePasswordSufficient(), R.string.policy_passcode_violation_resolution);
        }

        // The certificate entry is, in this order: unsupported, download failure, status below 1,
        // or done.
        if (!isCompatible())
        {
            result.addUnsupported(R.string.policy_certificate_violation_resolution);
        }
        else if (ErrorConverter.matches(error, CertificateException.class, "certData == null"))
        {
            result.addError(R.string.policy_certificate_download_failure);
        }
        else if (policyState.getStatus() < 1)
        {
            result.addError(R.string.policy_certificate_violation_resolution);
        }
        else
        {
            result.add(R.string.policy_certificate_violation_resolution);
        }
    }

    @Override
    protected void checkCompliance(final ViolationBuilder b)
    {
        final KeyguardManager keyguard = (KeyguardManager)Relution.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard is in restricted input mode, the policy reports resolved without
        // looking at the error or the status.
        if (keyguard != null && keyguard.inKeyguardRestrictedInputMode())
        {
            b.resolve(REASON_RESOLVED);
        }
        else if (ErrorConverter.matches(error, CertificateException.class))
        {
            b.setNotCompatible();
        }
        else if (!Relution.getDevicePolicyManager().isActivePasswordSufficient())
        {
            createViolationPasscode(b);
        }
        else
        {
            // Status -2 reports a failed install with the stored error and shows a notification; 0
            // reports a pending install; -1 reports a retrying download as a NOTICE; 1 resolves
            // and runs install again without a callback. Any other value leaves the builder
            // untouched.
            switch (policyState.getStatus())
            {
            case -2:
                b.setReason("Certificate %s could not be installed (%s)", getCertificateName(), error);
                b.setResolution(R.string.policy_certificate_violation_resolution);
                b.setStatus("PENDING");
                b.setShowNotification(true);
                break;
            case 0:
                b.setReason("Installation of certificate \"%s\" pending…", getCertificateName());
                b.setStatus("PENDING");
                b.setShowNotification(false);
                break;
            case -1:
                b.setReason("Download of certificate \"%s\" failed, retrying…", getCertificateName());
                b.setStatus("NOTICE");
                b.setShowNotification(false);
                break;
            case 1:
                b.resolve(REASON_RESOLVED);
                install(null);
                break;
            }
        }
    }

    private void createViolationPasscode(final ViolationBuilder b)
    {
        b.setReason("Certificate installation requires a passcode.");
        b.setStatus("PENDING");
        b.setShowNotification(false);
    }

    private String getCertificateName()
    {
        return certificate != null ? certificate.getName() : "";
    }

    @Override
    protected void doDisable(final PolicyCallback callback)
    {
        // Disable checks system admin here because BasePolicy.disable, unlike enable, checks no
        // admin rights before calling doDisable.
        if (!Relution.isSystemAdmin())
        {
            callback.aborted(NO_SYSTEM_ADMIN);
        }
        else if (AndroidVersion.apiLevel < 2)
        {
            callback.aborted("Certificate provisioning is unsupported, KNOX SDK API level < 2");
        }
        else if (certificate == null)
        {
            callback.aborted("The certificate associated with the policy configuration is null");
        }
        else
        {
            final CertificateProvisioning certificateProvisioning = Relution.getEnterpriseDeviceManager().getCertificateProvisioning();
            final CertificatePolicyResultListener listener = new CertificatePolicyResultListener(callback);
            final CertificatePolicyTask task = new CertificatePolicyTask(certificateProvisioning, policyState, certificate, 1, listener);
            // Built with the same arguments as in install, then switched to uninstall mode before
            // it is queued.
            task.setUninstall(true);
            Relution.getInstance().getTaskQueue().enqueue(task);
        }
    }

    @Override
    protected void doEnable(final PolicyCallback callback)
    {
        if (AndroidVersion.apiLevel < 2)
        {
            callback.aborted("Certificate provisioning is unsupported, KNOX SDK API level < 2");
        }
        else if (certificate == null)
        {
            callback.aborted("The certificate associated with the policy configuration is null");
        }
        else if (!Relution.getDevicePolicyManager().isActivePasswordSufficient())
        {
            // Without a sufficient password, this reports success without installing;
            // checkCompliance then reports the passcode requirement, and doEnforce prompts for
            // one.
            callback.success();
        }
        else
        {
            install(callback);
        }
    }

    private void install(final PolicyCallback callback)
    {
        // Guards the path from checkCompliance, which reaches here without doEnable's null check.
        if (certificate == null)
        {
            return;
        }
        final CertificateProvisioning certificateProvisioning = Relution.getEnterpriseDeviceManager().getCertificateProvisioning();
        final CertificatePolicyResultListener listener = new CertificatePolicyResultListener(callback);
        final CertificatePolicyTask task = new CertificatePolicyTask(certificateProvisioning, policyState, certificate, 1, listener);
        Relution.getInstance().getTaskQueue().enqueue(task);
    }

    @Override
    protected void doEnforce(final PolicyCallback callback, final Context context)
    {
        if (!Relution.isSystemAdmin())
        {
            // Delegates to the device admin singleton, whose enforce prompts for device admin or
            // the enterprise license when needed and completes the callback.
            DeviceAdminPolicy.getInstance().enforce(callback, context);
            return;
        }
        if (!Relution.getDevicePolicyManager().isActivePasswordSufficient())
        {
            try
            {
                final Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException error)
            {
                Logger.log(error, "Unable to start passcode activity");
            }
            return;
        }
        Logger.log("Asked to resolve certificate violation, installing certificate.");
        // retry true makes enable call doEnable even when the stored status is already ENABLED.
        apply(callback, true);
    }
}

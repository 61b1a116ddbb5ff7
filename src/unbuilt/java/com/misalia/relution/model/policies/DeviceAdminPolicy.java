/*
 * Singleton policy requiring that the app be device admin and, where required, that the enterprise
 * license be activated; it counts as enabled and active exactly when the device is enrolled.
 * doEnable and doDisable only report success, so the work lies in checkCompliance and doEnforce.
 * checkCompliance flags whichever right is missing and has the builder mark it violated if it
 * stays pending for 15 minutes. doEnforce prompts the user for the missing right.
 */
package com.misalia.relution.model.policies;

import android.content.Context;

import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.security.EnrollmentManager;

import logging.Logger;

import java.util.concurrent.TimeUnit;

public final class DeviceAdminPolicy extends BasePolicy
{
    private static final String VIOLATION_ADMIN_TIMEOUT = "The application has not been granted administrative privileges after 15 minutes; Triggered Enterprise Wipe.";

    private static final String REASON_RESOLVED = "The application has been granted administrative privileges.";

    /**
     * Fixed uuid passed to the base constructor in place of the default one.
     */
    public static final String UUID = "00000000-0000-0000-0000-000000000000";

    private static DeviceAdminPolicy sInstance;

    @Override
    public int getExplanation()
    {
        return R.string.policy_admin_explanation;
    }

    public static DeviceAdminPolicy getInstance()
    {
        // Created on the first call and reused afterwards; the private constructor keeps this the
        // only way to obtain an instance.
        if (sInstance == null)
        {
            sInstance = new DeviceAdminPolicy();
        }
        return sInstance;
    }

    private DeviceAdminPolicy()
    {
        super(R.string.policy_admin_name, UUID);
    }

    @Override
    public String getDescription()
    {
        return getString(R.string.policy_admin_description);
    }

    @Override
    public String getViolationType()
    {
        return "DEVICE_ADMINISTRATOR_DISABLED";
    }

    @Override
    public boolean isMergeable(final BasePolicy other)
    {
        // Singleton
        return true;
    }

    @Override
    protected void addProperties(final Context context, final PolicyProperties result)
    {
        // The admin entry is met when the app is device admin; the license entry is an error only
        // when the license is supported but not activated.
        result.add(Relution.isDeviceAdmin(), R.string.policy_admin_violation_resolution);
        if (Relution.isEnterpriseLicenseSupported() && !Relution.isEnterpriseLicenseActivated())
        {
            result.addError(R.string.policy_admin_violation_enterprise_license);
        }
        else
        {
            result.add(R.string.policy_admin_violation_enterprise_license);
        }
        if (!Relution.isDeviceAdmin())
        {
            result.addError(R.string.policy_admin_violation_warning);
        }
        else
        {
            result.addInfo(R.string.policy_admin_violation_warning);
        }
    }

    @Override
    protected void checkCompliance(final ViolationBuilder b)
    {
        // Device admin is checked first, and the license matters only once admin is granted; both
        // cases switch to violated after 15 minutes pending.
        if (!Relution.isDeviceAdmin())
        {
            b.setNoDeviceAdmin(true);
            b.setViolatedIfPendingAfter(15L, TimeUnit.MINUTES);
        }
        else if (Relution.isEnterpriseLicenseRequired() && !Relution.isEnterpriseLicenseActivated())
        {
            // A missing license is reported through the no-system-admin flag.
            b.setNoSystemAdmin(true);
            b.setViolatedIfPendingAfter(15L, TimeUnit.MINUTES);
        }
        else
        {
            b.resolve(REASON_RESOLVED);
        }
    }

    @Override
    protected void doDisable(final PolicyCallback callback)
    {
        // No device changes are made; reporting success lets the base transition finish.
        callback.success();
    }

    @Override
    protected void doEnable(final PolicyCallback callback)
    {
        callback.success();
    }

    @Override
    protected void doEnforce(final PolicyCallback callback, final Context context)
    {
        if (!Relution.isDeviceAdmin())
        {
            Logger.log("Asked to resolve device admin violation, prompting for device admin.");
            Relution.promptDeviceAdmin(context);
        }
        else if (Relution.isEnterpriseLicenseRequired() && !Relution.isEnterpriseLicenseActivated())
        {
            Logger.log("Asked to resolve enterpise license violation, prompting to accept license.");
            Relution.promptEnterpriseLicense(true);
        }
        // Completes right after prompting, without waiting for the user's answer.
        callback.completed();
    }

    @Override
    public boolean isEnabled()
    {
        // Ignores mEnabled: enrollment alone enables the policy. Since isRestrictedToRoaming stays
        // false, isActive(int) also reduces to enrollment in every state.
        return EnrollmentManager.getInstance().isEnrolled();
    }

    @Override
    public boolean isActive()
    {
        return EnrollmentManager.getInstance().isEnrolled();
    }
}

/*
 * Reports whether the device is rooted as a compliance policy. checkCompliance runs the RootBeer
 * check on the application context and either marks the violation VIOLATED with no notification or
 * resolves it. addProperties runs the same library again and lists each separate probe for
 * display. The enable, disable and enforce hooks only report success, so the policy never changes
 * the device, and a single lazily created instance is shared by all callers.
 */
package com.misalia.relution.model.policies;

import android.content.Context;

import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.manager.RestrictionsManager;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.security.EnrollmentManager;
import com.scottyab.rootbeer.RootBeer;

final class RootDetectionPolicy extends BasePolicy
{

    public static final String UUID = "00000000-0000-0000-0000-000000000002";

    private static final String REASON_DEVICE_ROOTED = "The device has been rooted.";
    private static final String REASON_RESOLVED = "No root access detected on the device.";

    private static RootDetectionPolicy sInstance;


    /**
     * Synchronized so that two threads calling this for the first time cannot each create their
     * own instance.
     */
    public static synchronized RootDetectionPolicy getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new RootDetectionPolicy();
        }

        return sInstance;
    }


    private RootDetectionPolicy()
    {
        super(R.string.policy_root_name, UUID);
    }

    @Override
    protected void checkCompliance(ViolationBuilder builder)
    {
        // A new checker is built on every compliance check, so each result reflects the device as
        // it is at that moment.
        final RootBeer rootChecker = new RootBeer(Relution.getContext());

        if (rootChecker.isRooted())
        {
            builder.setStatus("VIOLATED");
            builder.setReason(REASON_DEVICE_ROOTED);
            builder.setShowNotification(false);
        }
        else
        {
            builder.resolve(REASON_RESOLVED);
        }
    }

    @Override
    public boolean canResolveViolation()
    {
        // Nothing here can clear the violation, because the enable, disable and enforce hooks
        // below only report success.
        return false;
    }

    @Override
    protected void doDisable(PolicyCallback callback)
    {
        callback.success();
    }

    @Override
    protected void doEnable(PolicyCallback callback)
    {
        callback.success();
    }

    @Override
    protected void doEnforce(PolicyCallback callback, Context context)
    {
        callback.success();
    }

    @Override
    public String getDescription()
    {
        return getString(R.string.policy_root_description);
    }

    @Override
    public int getExplanation()
    {
        return R.string.policy_root_explanation;
    }

    @Override
    public int getNotActiveResource()
    {
        return R.string.policy_root_inactive_description;
    }

    @Override
    public String getViolationType()
    {
        return "ROOT_DETECTED";
    }

    @Override
    public boolean isActive()
    {
        // This may be null when no restrictions policy has been received, and in that case root
        // detection stays on.
        final RestrictionsPolicy restrictionsPolicy = RestrictionsManager.getInstance().getPolicy();

        // Both conditions must hold. For example, an enrolled device whose restrictions policy
        // returns true from isDisableRootDetection gives false, while an enrolled device with no
        // restrictions policy gives true.
        return EnrollmentManager.getInstance().isEnrolled() &&
                (restrictionsPolicy == null || !restrictionsPolicy.isDisableRootDetection());
    }

    @Override
    public boolean isEnabled()
    {
        // This ignores the restrictions opt-out and depends only on enrollment, so the policy
        // stays enabled even when isActive is false.
        return EnrollmentManager.getInstance().isEnrolled();
    }

    @Override
    public boolean isMergeable(BasePolicy policy)
    {
        return true;
    }

    @Override
    protected void addProperties(Context context, PolicyProperties properties)
    {
        // Uses the caller's context, unlike checkCompliance, which uses the application context.
        final RootBeer rootChecker = new RootBeer(context);

        // The overall verdict appears as an error plus an extra info line when the device is
        // rooted, and as a plain entry otherwise.
        if (rootChecker.isRooted())
        {
            properties.addError(R.string.policy_root_violation_resolution);
            properties.addInfo(R.string.policy_root_violation_resolution_info);
        }
        else
        {
            properties.add(R.string.policy_root_violation_resolution);
        }

        // Each probe result is negated, so the flag passed is true when that probe found nothing;
        // for example, a detected su binary passes false for the su entry.
        properties.add(!rootChecker.checkForRootNative(), R.string.policy_root_native);
        properties.add(!rootChecker.detectRootManagementApps(), R.string.policy_root_management_apps);
        properties.add(!rootChecker.detectRootCloakingApps(), R.string.policy_root_cloaking);
        properties.add(!rootChecker.checkForSuBinary(), R.string.policy_root_binrary_su);
        properties.add(!rootChecker.checkForBusyBoxBinary(), R.string.policy_root_binary_busybox);
        properties.add(!rootChecker.detectPotentiallyDangerousApps(), R.string.policy_root_dangerous_apps);
        properties.add(!rootChecker.checkForDangerousProps(), R.string.policy_root_dangerous_props);
        properties.add(!rootChecker.detectTestKeys(), R.string.policy_root_test_keys);
        properties.add(!rootChecker.checkSuExists(), R.string.policy_root_superuser);
        properties.add(!rootChecker.checkForRWPaths(), R.string.policy_root_rw_paths);
    }
}

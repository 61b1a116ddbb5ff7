/*
 * Abstract base for a device policy. It decides from enrollment, admin rights, compatibility and
 * the device state whether the policy should be enabled or disabled, drives the subclass's
 * doEnable or doDisable through a PolicyCallback, and builds a Violation that reports compliance.
 * apply and onDeviceStateChanged pick the direction with isActive(deviceState), then enable or
 * disable under mPolicyStateLock, and skip the work when the stored status already matches unless
 * retry is set. A PolicyState is loaded lazily by getState and guarded by the same lock, and it
 * holds the status being compared; resetState deletes it so the next getState recreates it.
 * enforce runs checkCompliance and calls doEnforce only for PENDING or VIOLATED results.
 */
package com.misalia.relution.model.policies;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.security.EnrollmentManager;
import com.misalia.relution.receiver.DataStateReceiver;

import common.core.util.ObjectUtils;

import logging.Logger;

public abstract class BasePolicy
{
    /**
     * Default uuid used by the one-argument constructor, so every subclass that passes no uuid
     * shares this value.
     */
    private static final String UUID = "ffffffff-ffff-ffff-ffff-ffffffffffff";

    /**
     * Package-private rather than private so policies in this package can abort with the same
     * message, as CertificatePolicy.doDisable does.
     */
    static final String NO_SYSTEM_ADMIN = "System administrator required, not a system admin";

    private static final String NO_DEVICE_ADMIN = "Device administrator required, not a device admin";

    private static final String REASON_RESOLVED_DISABLED = "The policy has been disabled.";

    /**
     * Mapped to the JSON key "uuid" by Gson; the constructors set it otherwise.
     */
    @SerializedName("uuid")
    @Expose
    private final String mUuid;

    @SerializedName("enabled")
    @Expose
    private volatile boolean mEnabled;

    /**
     * String resource for the name; 0 makes getString fall back to the class's simple name.
     */
    private final int mNameResId;

    /**
     * Loaded or created on demand by getState and dropped by resetState; read and written only
     * while holding mPolicyStateLock.
     */
    private PolicyState mPolicyState;

    /**
     * Guards mPolicyState and serializes enable and disable, so the status check and the start of
     * doEnable or doDisable happen as one step per policy instance.
     */
    final Object mPolicyStateLock = new Object();

    protected BasePolicy(final int nameResId)
    {
        this(nameResId, UUID);
    }

    protected BasePolicy(final int nameResId, final String uuid)
    {
        mNameResId = nameResId;
        mUuid = uuid;
    }

    PolicyState getState()
    {
        synchronized(mPolicyStateLock)
        {
            // Because the check and the creation are under the lock, two threads calling this
            // first end up sharing one PolicyState instead of each looking it up.
            if (mPolicyState == null)
            {
                mPolicyState = PolicyState.getOrCreateByPolicy(BasePolicy.this);
                log(Log.DEBUG, "Initialized state in status %s", mPolicyState.getStatus());
            }
            return mPolicyState;
        }
    }

    /*
     * mUuid: The UUID of the configuration, i.e. policy instance.
     */
    public String getUuid()
    {
        return mUuid;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    /*
     * The human readable name.
     */
    public String getName()
    {
        return getString(mNameResId);
    }

    /**
     * Formats the name resource with the given arguments, for example a subclass inserting an item
     * name into the localized name.
     */
    protected final String getName(final Object... formatargs)
    {
        return getString(mNameResId, formatargs);
    }

    /*
     * Get a human readable description of what the policy is all about.
     */
    public abstract String getDescription();

    /*
     * A brief explanation of what the policy enforces.
     */
    public abstract int getExplanation();

    /*
     * Get the violation type key.
     */
    public abstract String getViolationType();

    public abstract boolean isMergeable(BasePolicy other);

    /*
     * Check if the policy is compatible with the device.
     */
    public boolean isCompatible()
    {
        return true;
    }

    /*
     * Compatibility level of the policy with the device.
     */
    public int getCompatibilityLevel()
    {
        // Yields 2 when compatible and 0 otherwise; getViolationBuilder treats 0 as not
        // compatible.
        return isCompatible() ? 2 : 0;
    }

    /*
     * Check if the policy is allowed on a Wifi network in roaming.
     */
    public boolean isAllowedOnWifi()
    {
        return false;
    }

    /*
     * Does this policy work only when roaming?
     */
    public boolean isRestrictedToRoaming()
    {
        return false;
    }

    /*
     * Is this policy active in the given device state.
     */
    public boolean isActive(final int deviceState)
    {
        // State 3 ignores roaming restrictions. State 4 turns the policy off only if it is both
        // restricted to roaming and allowed on Wifi. Every other state turns off any
        // roaming-restricted policy. With the base defaults (not restricted to roaming), every
        // state reduces to isEnabled().
        switch (deviceState)
        {
        case 3:
            return isEnabled();
        case 4:
            return isEnabled() && !(isRestrictedToRoaming() && isAllowedOnWifi());
        default:
            return isEnabled() && !isRestrictedToRoaming();
        }
    }

    protected boolean isDeviceAdminRequired()
    {
        // By default device admin is needed exactly when system admin is needed, so overriding
        // isSystemAdminRequired to true also enforces device admin in enable and
        // getViolationBuilder.
        return isSystemAdminRequired();
    }

    protected boolean isSystemAdminRequired()
    {
        return false;
    }

    /*
     * Is this policy active in the current device state.
     */
    public boolean isActive()
    {
        return isActive(DataStateReceiver.getDeviceState());
    }

    /*
     * Immediately apply the policy.
     */
    public boolean apply(final PolicyCallback.PolicyListener listener)
    {
        return apply(listener, false);
    }

    /*
     * Immediately apply the policy.
     */
    public boolean apply(final PolicyCallback.PolicyListener listener, final boolean retry)
    {
        // Wraps the listener in a callback that every later step reports to; retry forces doEnable
        // or doDisable even when the stored status already equals the target.
        return apply(new PolicyCallback(this, listener), retry);
    }

    public boolean willTransition(final int deviceState)
    {
        // For example, a stored status of ENABLED and a deviceState in which isActive is false
        // give the target DISABLED, so this returns true.
        return !ObjectUtils.areEqual(getState().getStatus(), getTargetStatus(deviceState));
    }

    private boolean disable(final PolicyCallback callback, final boolean retry)
    {
        synchronized(mPolicyStateLock)
        {
            // The return value serves as the current status for the no-op check below; the target
            // is recorded before any early return.
            final String actualStatus = callback.setTargetStatus("DISABLED");
            // Without retry, a policy that is already disabled completes the callback and returns
            // false, which makes the public disable run checkCompliance instead.
            if (isForceRequired(actualStatus, "DISABLED") && !retry)
            {
                log(Log.INFO, "Policy already disabled, cancelled.");
                callback.completed();
                return false;
            }

            try
            {
                log(Log.INFO, "Disabling policy…");
                doDisable(callback);
                return true;
            }
            catch (final Throwable error)
            {
                // Any Throwable from doDisable, Errors included, is reported through the callback
                // instead of propagating out of the locked block.
                callback.failure(error);
                return false;
            }
        }
    }

    /*
     * Disable the policy immediately.
     */
    public boolean disable(final PolicyCallback.PolicyListener listener)
    {
        return disable(listener, false);
    }

    public boolean disable(final PolicyCallback.PolicyListener listener, final boolean retry)
    {
        // False covers both the no-op path and the failure path; compliance is re-checked so the
        // violation reflects the state the policy is left in.
        if (!disable(new PolicyCallback(this, listener), retry))
        {
            checkCompliance();
            return false;
        }
        return true;
    }

    protected abstract void doDisable(final PolicyCallback callback);

    protected String getString(final int resId, final Object... formatArgs)
    {
        // Resource id 0 yields the class's simple name, so a policy built with nameResId 0 is
        // named after its class.
        return resId != 0 ? Relution.getInstance().getString(resId, formatArgs) : getClass().getSimpleName();
    }

    boolean onDeviceStateChanged(final int deviceState)
    {
        return onDeviceStateChanged(deviceState, null);
    }

    public boolean onDeviceStateChanged(final int deviceState, final PolicyCallback.PolicyListener listener)
    {
        return onDeviceStateChanged(new PolicyCallback(this, listener), deviceState, false);
    }

    private boolean onDeviceStateChanged(final PolicyCallback callback, final int deviceState, final boolean retry)
    {
        // The device state alone picks the direction: when isActive(deviceState) is false the call
        // disables, even for a policy whose mEnabled is true but which is restricted to roaming in
        // a state other than 3.
        if (!isActive(deviceState))
        {
            return disable(callback, retry);
        }
        return enable(callback, retry);
    }

    protected boolean apply(final PolicyCallback callback, final boolean retry)
    {
        // Reads the device state at call time, so apply always follows DataStateReceiver's current
        // state.
        if (!onDeviceStateChanged(callback, DataStateReceiver.getDeviceState(), retry))
        {
            checkCompliance();
            return false;
        }
        return true;
    }

    private boolean enable(final PolicyCallback callback, final boolean retry)
    {
        synchronized(mPolicyStateLock)
        {
            final String actualStatus = callback.setTargetStatus("ENABLED");
            // The admin checks come before the no-op check, so a policy whose status is already
            // ENABLED still aborts if rights were lost; the target has already been set to ENABLED
            // by then.
            if (isDeviceAdminRequired() && !Relution.isDeviceAdmin())
            {
                callback.aborted(NO_DEVICE_ADMIN);
                return false;
            }
            if (isSystemAdminRequired() && !Relution.isSystemAdmin())
            {
                callback.aborted(NO_SYSTEM_ADMIN);
                return false;
            }
            if (isForceRequired(actualStatus, "ENABLED") && !retry)
            {
                log(Log.INFO, "Policy already enabled, cancelled.");
                callback.completed();
                return false;
            }

            try
            {
                log(Log.INFO, "Enabling policy…");
                doEnable(callback);
                return true;
            }
            catch (final Throwable error)
            {
                callback.failure(error);
                return false;
            }
        }
    }

    /**
     * Hook for subclasses: returning true for a target makes enable and disable proceed even when
     * the status already equals that target.
     */
    boolean isForceRequired(final String actualStatus)
    {
        return false;
    }

    /**
     * True only when the current status already equals the target and the one-argument hook
     * returns false for that target. With the base hook this is true whenever the status equals
     * the target.
     */
    private boolean isForceRequired(final String actualStatus, final String targetStatus)
    {
        return ObjectUtils.areEqual(actualStatus, targetStatus) && !isForceRequired(targetStatus);
    }

    protected abstract void doEnable(final PolicyCallback callback);

    /*
     * Let the policy enforce itself.
     */
    public void enforce(final PolicyCallback.PolicyListener listener, final Context context)
    {
        enforce(new PolicyCallback(this, listener), context);
    }

    protected void enforce(final PolicyCallback callback, final Context context)
    {
        // checkCompliance rebuilds the violation, so enforce acts on current conditions; any other
        // status, such as a resolved one, just completes the callback.
        switch(checkCompliance())
        {
        case "PENDING":
        case "VIOLATED":
        {
            doEnforce(callback, context);
            break;
        }
        default:
        {
            callback.completed();
            break;
        }
        }
    }

    protected abstract void doEnforce(final PolicyCallback callback, final Context context);

    protected void log(final int level, final String format, final Object... args)
    {
        final String message = String.format(format, args);

        // Prefixes each entry with toString() and the thread id as at least four hex digits; for
        // example, thread 26 prints as 001a.
        Logger.log(level, "%1$s @ %2$04x: %3$s", this, Thread.currentThread().getId(), message);
    }

    protected void log(final int level, final Throwable error)
    {
        Logger.log(level, error, "%1$s @ %2$04x", this, Thread.currentThread().getId());
    }

    private String getTargetStatus(final int deviceState)
    {
        return isActive(deviceState) ? "ENABLED" : "DISABLED";
    }

    public String checkCompliance()
    {
        // Builds a fresh violation on each call; nothing is cached between calls.
        return getViolation().getStatus();
    }

    public Violation getViolation()
    {
        return getViolationBuilder().create();
    }

    public ViolationBuilder getViolationBuilder()
    {
        final ViolationBuilder b = new ViolationBuilder(this);
        final PolicyState policyState = getState();

        // The conditions are tested in priority order and the first match decides: enrollment,
        // compatibility, system-admin support, activity, a DISABLED target, device admin, system
        // admin, a DISABLED stored status, and then the subclass's own check.
        if (!EnrollmentManager.getInstance().isEnrolled())
        {
            b.setInactive("The device is currently not enrolled.");
        }
        else if (getCompatibilityLevel() == 0)
        {
            createViolationNotCompatible(b);
        }
        else if (isSystemAdminRequired() && !Relution.isSystemAdminSupported())
        {
            b.setNotCompatible();
        }
        else if (!isActive())
        {
            createViolationInactive(b);
        }
        else if (policyState.isTargetStatus("DISABLED"))
        {
            // A policy whose target is DISABLED is reported as resolved before admin rights are
            // checked, so missing rights do not flag a policy that is being turned off.
            resolveViolation(b, REASON_RESOLVED_DISABLED);
        }
        else if (isDeviceAdminRequired() && !Relution.isDeviceAdmin())
        {
            b.setNoDeviceAdmin(false);
        }
        else if (isSystemAdminRequired() && !Relution.isSystemAdmin())
        {
            createViolationNoSystemAdmin(b);
        }
        else if (policyState.isStatus("DISABLED"))
        {
            createViolationStatusDisabled(b, policyState);
        }
        else
        {
            // Reached only when every generic precondition passes, so subclass checks can assume
            // enrollment, compatibility and any required admin rights.
            checkCompliance(b);
        }
        return b;
    }

    protected abstract void checkCompliance(final ViolationBuilder b);

    public PolicyProperties getProperties(final Context context)
    {
        final PolicyProperties result = new PolicyProperties(context);
        addProperties(context, result);
        return result;
    }

    /**
     * Adds nothing by default; subclasses append their own entries.
     */
    protected void addProperties(final Context context, final PolicyProperties result)
    {
    }

    protected void createViolationInactive(final ViolationBuilder b)
    {
        b.setInactive("The configuration is disabled or inactive in the current device state.");
    }

    void createViolationNoSystemAdmin(final ViolationBuilder b)
    {
        b.setNoSystemAdmin(false);
    }

    protected void createViolationNotCompatible(final ViolationBuilder b)
    {
        b.setNotCompatible();
    }

    /**
     * By default a DISABLED stored status counts as resolved; overrides receive the PolicyState so
     * they can decide differently.
     */
    protected void createViolationStatusDisabled(final ViolationBuilder b, final PolicyState policyState)
    {
        resolveViolation(b, REASON_RESOLVED_DISABLED);
    }

    public int getNotActiveResource()
    {
        return R.string.policy_inactive;
    }

    public int getNotCompatibleResource()
    {
        return R.string.policy_unsupported;
    }

    public int getNoticeResource()
    {
        return R.string.policy_unsupported;
    }

    public boolean canResolveViolation()
    {
        return true;
    }

    protected void resolveViolation(final ViolationBuilder b, final String reason)
    {
        b.resolve(reason);
    }

    void resetState()
    {
        synchronized(mPolicyStateLock)
        {
            // Nothing to delete when the state was never loaded.
            if (mPolicyState == null)
            {
                return;
            }
            log(Log.DEBUG, "State reset");
            // Deletes the persisted row and drops the reference, so the next getState loads or
            // creates a fresh one.
            Relution.getInstance().getDatabase().getDaoSession().getPolicyStateDao().delete(mPolicyState);
            mPolicyState = null;
        }
    }

    @Override
    public String toString()
    {
        // Used as the log prefix; it calls getName, so each log line resolves the name resource.
        return String.format("Policy %s {%s}", mUuid, getName());
    }
}

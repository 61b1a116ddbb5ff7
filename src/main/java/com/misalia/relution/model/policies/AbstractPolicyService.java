/*
 * Base policy service that moves a policy between the ENABLED and DISABLED target statuses and
 * reports its compliance as a Violation. The public apply, disable, enforce and
 * onDeviceStateChanged methods each wrap a listener in a ConfigurationCallback and pass it to a
 * private or protected overload. Those overloads pick disable or enable from the device state held
 * by DataStateReceiver, then call doEnable, doDisable or doEnforce. Enable and disable run under
 * mPolicyStateLock, and the PolicyState is loaded from the task DAO on first use and kept until
 * resetState deletes it. Compliance comes from getViolationBuilder's chain of checks, and
 * checkCompliance records each result in a time cache that getViolation reads.
 */
package com.misalia.relution.model.policies;

import cache.ViolationTimeCache;

import database.AppDatabase;

import app.session.SessionHolder;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ResourceIds;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.receiver.DataStateReceiver;

import java.util.Objects;

import dao.TaskDao;

import app.logging.Logger2;

import java.util.concurrent.TimeUnit;

public abstract class AbstractPolicyService implements PolicyService {
    private static final String NO_DEVICE_ADMIN =
            "Device administrator required, not a device admin";
    static final String NO_SYSTEM_ADMIN =
            "System administrator required, not a system admin";
    private static final String REASON_RESOLVED_DISABLED = "The policy has been disabled.";
    protected final SessionHolder sessionHolder;
    protected final AppDatabase appDatabase;
    private final TaskDao policyStateDao;
    /**
     * Guards mPolicyState and serializes enable and disable runs; package-private so same-package
     * subclasses can lock on it too.
     */
    final Object mPolicyStateLock = new Object();
    private final ViolationTimeCache violationTimeCache = new ViolationTimeCache();
    /**
     * Null until getState first loads it, and null again after resetState.
     */
    private PolicyState mPolicyState;

    AbstractPolicyService(SessionHolder sessionHolder, AppDatabase appDatabase) {
        this.sessionHolder = sessionHolder;
        this.appDatabase = appDatabase;

        this.policyStateDao = appDatabase.taskDao();
    }

    /**
     * Returns true only when doDisable returns without throwing; a cancelled run reports completed
     * and a thrown error goes to callback.failure, both returning false.
     */
    private boolean disable(ConfigurationCallback callback, boolean force) {
        synchronized (mPolicyStateLock) {
            if (isForceRequired(callback.setTargetStatus("DISABLED"),
                    "DISABLED") && !force) {
                log(Log.INFO, "Policy already disabled, cancelled.");
                callback.completed();
                return false;
            }

            try {
                log(Log.INFO, "Disabling policy\u2026");

                doDisable(callback);
                return true;
            } catch (Throwable t) {
                callback.failure(t);
                return false;
            }
        }
    }

    /**
     * The admin checks come before the already-enabled check, so a missing device or system admin
     * aborts with its message even when force is set.
     */
    private boolean enable(ConfigurationCallback callback, boolean force) {
        synchronized (mPolicyStateLock) {
            String status = callback.setTargetStatus("ENABLED");
            if (isDeviceAdminRequired() && !Relution.isDeviceAdmin()) {
                callback.aborted(NO_DEVICE_ADMIN);
                return false;
            } else if (isSystemAdminRequired() && !Relution.isSystemAdmin()) {
                callback.aborted(NO_SYSTEM_ADMIN);
                return false;
            } else if (isForceRequired(status, "ENABLED") && !force) {
                log(Log.INFO, "Policy already enabled, cancelled.");
                callback.completed();
                return false;
            }

            try {
                log(Log.INFO, "Enabling policy\u2026");

                doEnable(callback);
            } catch (Throwable t) {
                callback.failure(t);
                return false;
            }

            return true;
        }
    }

    private String getTargetStatus(int deviceState) {
        return isActive(deviceState) ? "ENABLED" : "DISABLED";
    }

    /**
     * Both parts must hold; since the base isForceRequired(String) returns false, the base class
     * never cancels a repeat run unless a subclass overrides it.
     */
    private boolean isForceRequired(String currentStatus, String targetStatus) {
        return Objects.equals(currentStatus, targetStatus) && isForceRequired(targetStatus);
    }

    private boolean onDeviceStateChanged(ConfigurationCallback callback, int deviceState,
            boolean force) {
        // An inactive device state always leads to disable, an active one to enable.
        return !isActive(deviceState) ? disable(callback, force) : enable(callback, force);
    }

    /**
     * When the run is cancelled, aborted or fails, compliance is recomputed so the cached
     * violation matches the current state.
     */
    protected boolean apply(ConfigurationCallback callback, boolean force) {
        if (onDeviceStateChanged(callback, DataStateReceiver.getDeviceState(), force)) {
            return true;
        }

        checkCompliance();
        return false;
    }

    protected void createViolationInactive(@NonNull ViolationBuilder builder) {
        builder.setInactive("The configuration is disabled or inactive in the current device " +
                "state."
        );
    }

    void createViolationNoSystemAdmin(@NonNull ViolationBuilder builder) {
        builder.setNoSystemAdmin(false);
    }

    protected void createViolationNotCompatible(@NonNull ViolationBuilder builder) {
        builder.setNotCompatible();
    }

    protected void createViolationStatusDisabled(@NonNull ViolationBuilder builder,
            @NonNull PolicyState state) {
        resolveViolation(builder, REASON_RESOLVED_DISABLED);
    }

    protected void enforce(ConfigurationCallback callback, Context context) {
        if (!canResolveViolation()) {
            callback.completed();
            return;
        }

        doEnforce(callback, context);
    }

    /**
     * True only for PENDING or VIOLATED; an incompatible policy returns false without computing
     * compliance.
     */
    @Override
    public boolean canResolveViolation() {
        if (!isCompatible()) {
            return false;
        }

        String status = checkCompliance();
        switch (status) {
            case "PENDING":
            case "VIOLATED":
                return true;
        }

        return false;
    }

    @Override
    public String checkCompliance() {
        // Builds a fresh violation on every call rather than reading the cache, then stores it.
        Violation violation = getViolationBuilder().create();
        violationTimeCache.record(violation);
        return violation.getStatus();
    }

    /**
     * Level 0 makes getViolationBuilder report the policy as not compatible.
     */
    @Override
    public int getCompatibilityLevel() {
        if (!isCompatible()) {
            return 0;
        }

        return 2;
    }

    protected final String getName(Object... args) {
        return getString(getNameResId(), args);
    }

    @Override
    public int getNotActiveResource() {
        return ResourceIds.policyNotActive;
    }

    @Override
    public int getNotCompatibleResource() {
        return ResourceIds.policyNotCompatible;
    }

    @Override
    public int getNoticeResource() {
        return ResourceIds.policyNotCompatible;
    }

    @Override
    public PolicyProperties getProperties(Context context) {
        PolicyProperties policyProperties = new PolicyProperties(context);
        addProperties(context, policyProperties);
        return policyProperties;
    }

    @Override
    public PolicyState getState() {
        synchronized (mPolicyStateLock) {
            // Loaded once under the lock, so concurrent callers share one instance.
            if (mPolicyState == null) {
                mPolicyState = policyStateDao.findState(this);

                log(Log.DEBUG, "Initialized state in status %s", mPolicyState.getStatus());
            }

            return mPolicyState;
        }
    }

    /**
     * With a resId of 0 the format arguments are ignored and the simple class name is returned.
     */
    protected String getString(int resId, Object... format) {
        return resId != 0 ? Relution.getContext().getString(resId, format) : getClass()
                .getSimpleName();
    }

    @Override
    public Violation getViolation() {
        return violationTimeCache.getOrCompute(1L, TimeUnit.SECONDS,
                () -> getViolationBuilder().create()
        );
    }

    /**
     * The first matching check wins. Example: enrolled, compatible, active and target status
     * DISABLED resolves with the disabled reason even if the device admin is missing, because the
     * target check comes before the admin checks.
     */
    @Override
    public ViolationBuilder getViolationBuilder() {
        ViolationBuilder builder = new ViolationBuilder(this, appDatabase);
        PolicyState state = getState();

        if (!sessionHolder.getSession().isEnrolled()) {
            builder.setInactive("The device is currently not enrolled.");
        } else if (getCompatibilityLevel() == 0) {
            createViolationNotCompatible(builder);
        } else if (isSystemAdminRequired() && !Relution.isSystemAdminSupported()) {
            builder.setNotCompatible();
        } else if (!isActive()) {
            createViolationInactive(builder);
        } else if (state.isTargetStatus("DISABLED")) {
            resolveViolation(builder, REASON_RESOLVED_DISABLED);
        } else if (isDeviceAdminRequired() && !Relution.isDeviceAdmin()) {
            builder.setNoDeviceAdmin(false);
        } else if (isSystemAdminRequired() && !Relution.isSystemAdmin()) {
            createViolationNoSystemAdmin(builder);
        } else if (state.isStatus("DISABLED")) {
            createViolationStatusDisabled(builder, state);
        } else {
            // Only reached when every earlier check passes.
            checkCompliance(builder);
        }

        return builder;
    }

    @Override
    public boolean isActive() {
        return isActive(DataStateReceiver.getDeviceState());
    }

    /**
     * State 3 ignores roaming; state 4 blocks only when restricted to roaming and not allowed on
     * wifi; any other state blocks whenever restricted to roaming. Example: restricted and allowed
     * on wifi gives active in 3, inactive in 4 and elsewhere.
     */
    @Override
    public boolean isActive(int deviceState) {
        switch (deviceState) {
            case 3:
                return isEnabled();

            case 4:
                return isEnabled() && (!isRestrictedToRoaming() || !isAllowedOnWifi());
        }

        return isEnabled() && !isRestrictedToRoaming();
    }

    /**
     * By default a system admin requirement implies a device admin requirement.
     */
    protected boolean isDeviceAdminRequired() {
        return isSystemAdminRequired();
    }

    boolean isForceRequired(@Nullable String newStatus) {
        return false;
    }

    @Override
    public boolean isAllowedOnWifi() {
        return false;
    }

    @Override
    public boolean isCompatible() {
        return true;
    }

    @Override
    public boolean isRestrictedToRoaming() {
        return false;
    }

    protected boolean isSystemAdminRequired() {
        return false;
    }

    /**
     * The message is formatted first, then prefixed with toString and the thread id in hex, padded
     * to four digits, so thread 26 shows as 001a.
     */
    protected void log(int level, String message, Object... args) {
        message = String.format(message, args);
        Logger2.log(level, "%1$s @ %2$04x: %3$s", this, Thread.currentThread()
                .getId(), message);
    }

    protected void log(int level, Throwable throwable) {
        Logger2.logThrowable(level, throwable, "%1$s @ %2$04x", this, Thread.currentThread()
                .getId());
    }

    @Override
    public void resetState() {
        synchronized (mPolicyStateLock) {
            if (mPolicyState != null) {
                log(Log.DEBUG, "State reset");

                policyStateDao.delete(mPolicyState);
                mPolicyState = null;
            }
        }
    }

    protected void resolveViolation(@NonNull ViolationBuilder builder, @Nullable String message) {
        builder.resolve(message);
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{enabled = " + isEnabled() + "}";
    }

    /**
     * Empty hook that getProperties calls after creating the properties object.
     */
    protected void addProperties(Context context, PolicyProperties properties) { }

    @Override
    public boolean apply(ConfigurationCallback.PolicyListener listener, boolean force) {
        Logger2.d("Apply configuration %s (force = %s)", this, force);

        return apply(new ConfigurationCallback(this, policyStateDao, listener), force);
    }

    @Override
    public boolean apply(@Nullable ConfigurationCallback.PolicyListener listener) {
        return apply(listener, false);
    }

    @Override
    public boolean disable(ConfigurationCallback.PolicyListener listener, boolean force) {
        Logger2.d("Disable configuration %s (force = %s)", this, force);

        // A false result also recomputes compliance, as apply does.
        if (!disable(new ConfigurationCallback(this, policyStateDao, listener), force)) {
            checkCompliance();
            return false;
        }

        return true;
    }

    @Override
    public boolean disable(@Nullable ConfigurationCallback.PolicyListener listener) {
        return disable(listener, false);
    }

    @Override
    public void enforce(ConfigurationCallback.PolicyListener listener, Context context) {
        Logger2.d("Enforce configuration %s", this);

        enforce(new ConfigurationCallback(this, policyStateDao, listener), context);
    }

    /**
     * Device state changes never force a run.
     */
    @Override
    public boolean onDeviceStateChanged(int newState, ConfigurationCallback.PolicyListener listener) {
        return onDeviceStateChanged(new ConfigurationCallback(this, policyStateDao, listener),
                newState, false);
    }

    @Override
    public boolean onDeviceStateChanged(int newState) {
        return onDeviceStateChanged(newState, null);
    }

    /**
     * Compares the stored status with the status that isActive(newState) would target.
     */
    @Override
    public boolean willTransition(int newState) {
        return !Objects.equals(getState().getStatus(), getTargetStatus(newState));
    }
}

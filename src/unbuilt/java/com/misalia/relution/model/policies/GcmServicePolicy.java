/*
 * Reports Firebase Cloud Messaging registration as a policy by reading the current Firebase token
 * on every query rather than caching it. An empty token adds error properties, turns the policy
 * inactive and yields a violation that starts resolved and escalates to a notice one day after the
 * token was last saved. The enabled state follows device enrollment, and enable, disable and
 * enforce all change nothing and report success. One lazily created instance with a fixed UUID
 * stands for the policy.
 */
package com.misalia.relution.model.policies;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.misalia.relution.R;
import com.misalia.relution.network.NetworkUtils;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.security.EnrollmentManager;
import com.misalia.relution.services.ServiceTimestamps;

import java.util.concurrent.TimeUnit;

/**
 * Pseudo policy reporting whether the device is registered with Firebase Cloud Messaging.
 */
public final class GcmServicePolicy extends BasePolicy {

    private static final String REASON_RESOLVED = "The device is registered with Firebase Cloud Messaging.";
    /**
     * Passed to the base constructor, so the policy keeps this same UUID every time it is created.
     */
    public static final String UUID = "00000000-0000-0000-0000-000000000001";

    private static GcmServicePolicy sInstance;

    private GcmServicePolicy() {
        super(R.string.policy_gcm_name, UUID);
    }

    private void createViolationUnregistered(ViolationBuilder violation) {
        violation.setResolution(R.string.policy_gcm_violation_resolution);
        violation.setReason("Device not registered with GCM");
        // Starts as RESOLVED, so nothing is shown until the transition below fires.
        violation.setStatus("RESOLVED");
        // This timestamp anchors the transition below. For example, a token saved at time T gives
        // a NOTICE with a notification from T plus 24 hours.
        long tokenSaved = ServiceTimestamps.getTimestamp("com.misalia.relution.services.History.SAVE_GCM_TOKEN");
        // Escalate to a notice one day after the token was last saved
        violation.transition().setShowNotificationTo(true).to("NOTICE").after(1L, TimeUnit.DAYS).since(tokenSaved);
    }

    /**
     * Created lazily on the first call.
     */
    public static GcmServicePolicy getInstance() {
        // The constructor is private, so this method is the only way to get an instance.
        if (sInstance == null) {
            sInstance = new GcmServicePolicy();
        }
        return sInstance;
    }

    // **********************************************************************
    // Policy override
    // **********************************************************************

    @Override protected void addProperties(Context context, PolicyProperties properties) {

        // A null or empty registrationId counts as unregistered.
        final String registrationId = FirebaseInstanceId.getInstance().getToken();

        // The unregistered path adds one info and two errors, while the registered path adds the
        // same resolution string as a plain entry plus a push-success entry.
        if (TextUtils.isEmpty(registrationId)) {

            properties.addInfo(R.string.gcm_error_service_unavailable);
            properties.addError(R.string.policy_gcm_violation_resolution);
            properties.addError(R.string.device_info_push_failure);
        } else {
            properties.add(R.string.policy_gcm_violation_resolution);
            properties.add(R.string.device_info_push_success);
        }
    }

    @Override protected void checkCompliance(ViolationBuilder violation) {
        final String registrationId = FirebaseInstanceId.getInstance().getToken();
        // Uses the same empty-token test as addProperties, so the shown properties and the
        // compliance result agree for a given token.
        if (TextUtils.isEmpty(registrationId)) {
            createViolationUnregistered(violation);
        } else {
            violation.resolve(REASON_RESOLVED);
        }
    }

    /**
     * While inactive (offline or no token), the violation is resolved instead of raised.
     */
    @Override protected void createViolationInactive(ViolationBuilder violation) {
        violation.resolve(REASON_RESOLVED);
    }

    /**
     * There is nothing to undo on the device, so success is reported immediately.
     */
    @Override protected void doDisable(PolicyCallback callback) {
        callback.success();
    }

    /**
     * Registration is not driven from here, so enabling only reports success.
     */
    @Override protected void doEnable(PolicyCallback callback) {
        callback.success();
    }

    /**
     * Enforcement takes no action and reports success even while the token is still missing.
     */
    @Override protected void doEnforce(PolicyCallback callback, Context context) {
        callback.success();
    }

    @Override public String getDescription() {
        return getString(R.string.policy_gcm_description);
    }

    @Override public int getNotActiveResource() {
        final String registrationId = FirebaseInstanceId.getInstance().getToken();
        // Checked before the registration, so the offline message wins when both apply.
        if (!NetworkUtils.isOnline()) {
            return R.string.policy_gcm_inactive_offline;
        }
        if (TextUtils.isEmpty(registrationId)) {
            return R.string.policy_gcm_inactive;
        }
        return super.getNotActiveResource();
    }

    @Override public boolean isActive() {
        final String registrationId = FirebaseInstanceId.getInstance().getToken();
        // Active only when online and the registrationId is non-empty.
        return NetworkUtils.isOnline() && !TextUtils.isEmpty(registrationId);
    }

    @Override public boolean isEnabled() {
        // Enabled exactly when the device is enrolled, regardless of any stored enabled flag.
        return EnrollmentManager.getInstance().isEnrolled();
    }

    /**
     * Every resolution path simply marks the violation resolved. canResolveViolation() returns
     * false.
     */
    @Override protected void resolveViolation(ViolationBuilder violation, String status) {
        violation.resolve(REASON_RESOLVED);
    }

    /**
     * Returns false even though resolveViolation is overridden above.
     */
    @Override public boolean canResolveViolation() {
        return false;
    }

    @Override public int getExplanation() {
        return R.string.policy_gcm_explanation;
    }

    @Override public String getViolationType() {
        return "GCM_UNSUPPORTED";
    }

    @Override public boolean isMergeable(BasePolicy otherPolicy) {
        // Merges with any other policy.
        return true;
    }
}

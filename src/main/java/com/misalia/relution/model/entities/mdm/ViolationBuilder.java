package com.misalia.relution.model.entities.mdm;

import app.util.BackOffFormatter;

import app.resources.DrawableIds;
import app.resources.ResourceIds;

import database.AppDatabase;

import dao.ZoneDao;

import app.display.ViolationIcons;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.entities.common.Entity;
import com.misalia.relution.model.policies.PolicyService;
import com.misalia.relution.services.Scheduler;
import com.misalia.relution.ui.activities.PolicyDetailActivity;
import com.misalia.relution.util.Notifications;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Violation factory to create and save the required Violation
 *
 * <p>
 * The transition() methods delay the change to a new status.
 *
 * <p>
 * All setter methods will immediately change the status.
 *
 */
public final class ViolationBuilder {
    /**
     * Violation factory: collects status, reason, notification setting and timed transitions, then
     * create() writes them to the stored violation of this policy.
     */
    private final PolicyService policyService;
    private final AppDatabase appDatabase;
    private final ZoneDao violationDao;
    /**
     * Applied in insertion order by create(). Each transition sees the status left by the previous
     * one, so A->B followed by B->C can chain within one call.
     */
    private final List<Transition> transitions = new ArrayList<>();

    /**
     * The status to apply to the violation; transitions may
     * replace it with their target status.
     */
    private String status;

    /**
     * The source status for transitions created next.
     */
    private String sourceStatus;

    /**
     * String resource shown as resolution instead of the description,
     * 0 when unset.
     */
    private int resolution;


    private Intent contentIntent;

    private String description;

    private boolean showNotification;

    private ViolationDetails details;

    public ViolationBuilder(PolicyService policyService, AppDatabase db) {
        this.policyService = policyService;
        this.appDatabase = db;
        violationDao = db.zoneDao();
    }

    private Intent getContentIntent(Violation violation) {
        // A custom intent wins. The default uses payloadUuid as its action, because PendingIntents
        // are matched by action and not by extras. Violations of different payloads therefore
        // don't share one intent.
        if (contentIntent != null) {
            return contentIntent;
        }
        Intent intent = new Intent(Relution.getInstance(), PolicyDetailActivity.class);
        intent.putExtra("com.misalia.relution.ui.activities.PolicyDetailActivity.mPolicyUuid",
                violation.getPayloadUuid());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(violation.getPayloadUuid());
        return intent;
    }

    /**
     * Resolve the violation for this builder
     *
     * @return the resolution string resource if set, otherwise the description
     */
    private String getResolution() {
        // A resolution of 0 means unset, so the description is shown instead.
        return resolution != 0 ? Relution.getInstance().getString(resolution) : description;
    }
    private int getTextResource(String status, Transition transition) {

        // Pending with a transition
        if (Objects.equals(status, "PENDING") && transition != null) {
            // The pending text with a transition takes the transition's formatted time as a format
            // argument. The other texts take none.
            return ResourceIds.RULE_STATUS_PENDING_NOTIFICATION_TEXT_FOR_RESOLVE;
        }else if (Objects.equals(status, "PENDING")) {
            return ResourceIds.RULE_STATUS_PENDING;
        }

        // Any other status
        return ResourceIds.RULE_STATUS_VIOLATED;
    }

    /**
     * Retrieves the pending {@link Transition} with the shortest timeout.
     *
     * @return the next pending transition or null
     */
    private Transition getNextTransition(Violation violation) {
        // Picks the pending transition with the smallest timeout. isBefore compares strictly, so
        // on equal timeouts the earliest added transition is kept.
        Transition next = null;
        for (Transition transition : transitions) {
            if (transition.isPending(violation)) {
                if (transition.isBefore(next)) {
                    next = transition;
                }
            }
        }
        return next;

    }
    /**
     * Checks for an existing notification with same tag
     * and id.
     *
     * @return true when a notification is already shown on the status bar.
     */
    private boolean isNotificationVisible(Violation violation) {
        Context c = Relution.getInstance();
        String tag = violation.getPayloadUuid();
        // Tag and id must be the same pair used by show() and cancel(), otherwise a visible
        // notification is not found and gets posted again.
        int id = violation.hashCode();

        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Check if any of the active ones have the payloadUuid as its tag
            for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
                if (Objects.equals(sbn.getTag(), tag) && sbn.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Only VIOLATED and PENDING violations are notified.
     *
     * @return true when the status is VIOLATED or PENDING
     */
    private boolean isNotifyComplianceStatus (Violation violation){
        // The status must not be null: a switch on a null String throws NullPointerException.
        switch (violation.getStatus()) {
            case "VIOLATED":
            case "PENDING":
                return true;
            default:
                return false;
        }
    }

    private void setActionResolve(Notifications notification, Violation violation) {

        Context c = Relution.getInstance();
        int id = violation.hashCode();

        // Action resolve
        Intent intentResolve = new Intent(c, PolicyDetailActivity.class);
        intentResolve.putExtra("com.misalia.relution.ui.activities.PolicyDetailActivity.mPolicyUuid",
                violation.getPayloadUuid());
        intentResolve.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentResolve.setAction("com.misalia.relution.model.constants.ACTION_RESOLVE_VIOLATION");
        // Request code is the violation's hashCode and FLAG_CANCEL_CURRENT replaces an earlier
        // intent of this violation. The resolve and transition actions differ, so the two buttons
        // don't replace each other.
        PendingIntent ppIntentResolve =
                PendingIntent.getActivity(c, id, intentResolve, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notification.addAction(DrawableIds.RESOLVE, ResourceIds.ACTION_RESOLVE, ppIntentResolve);

    }

    /**
     * Adds an action that opens the policy details to trigger
     * the next transition.
     */
    private void setActionTransition(Notifications notification, Violation violation) {

        Context c = Relution.getInstance();
        int id = violation.hashCode();

        // Action transition now to next state
        Intent intent = new Intent(c, PolicyDetailActivity.class);
        intent.putExtra("com.misalia.relution.ui.activities.PolicyDetailActivity.mPolicyUuid",
                violation.getPayloadUuid());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.misalia.relution.model.constants.ACTION_TRANSITION_VIOLATION");
        PendingIntent intentTransition = PendingIntent.getActivity(c, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.addAction(DrawableIds.TRANSITION, ResourceIds.ACTION_TRANSITION, intentTransition);

    }
    private void setNotificationStyle(Context c, Notifications notification, int ruleStatus, int notificationText, String time) {
        String contentTitle = c.getString(ruleStatus);
        // The expanded text format receives the resolution and the transition time. time is null
        // for violated notifications, so that format must not rely on it.
        String contentText = c.getString(notificationText, getResolution(), time);
        notification.setStyle(new NotificationCompat.BigTextStyle()
                .setBigContentTitle(contentTitle)
                .bigText(contentText));
    }
    /**
     * Show notifications for pending and non-compliant violation.
     *
     * <p>
     * New violations are shown on the low priority notification
     * channel; changed violations move to another channel.
     *
     * @param violation the violation to show
     */
    private void updateNotification(Violation violation) {

        // An unchanged notification that is still visible is not posted again. This keeps its
        // when-time and avoids alerting the user repeatedly.
        if (!isNotificationVisible(violation) || violation.isChanged()) {

            String status = violation.getStatus();
            Transition transition = getNextTransition(violation);

            // Notification small icon
            int drawable = ViolationIcons.getIcon(status);

            /// Status bar text
            int statusBarText = getTextResource(status, transition);

            // Status bar details
            String bridgeText = transition != null ?
                    Relution.getInstance().getString(statusBarText, transition.getTime()) :
                    Relution.getInstance().getString(statusBarText);

            Context c = Relution.getInstance();
            // New notifications default to the low priority channel. The branches below move
            // changed violations to a louder channel.
            Notifications notification = Notifications
                    .create(drawable, bridgeText, getResolution())
                    .setContentIntent(getContentIntent(violation), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    .setTicker(ResourceIds.NOTIFICATION_TICKER)
                    .setChannelId("Relution-notification-channel-mdm-low")
                    .setAutoCancel(false)
                    .setOngoing(true);

            // Timestamp for chronometer and sorting
            if (transition != null && transition.isPending(violation)) {
                // This notification moves to another channel when it has been changed
                if (violation.isChanged()) {
                    notification.setChannelId("Relution-notification-channel-mdm");
                }

                // No state change since
                notification.setContentTitle(getResolution());
                notification.setContentText(bridgeText);
                // The chronometer counts from the creation date, which is also where a
                // transition's timeout starts unless since() was used.
                notification.setWhen(violation.getCreationDate());
                notification.setUsesChronometer(true);

                String time = transition.getTime();
                setNotificationStyle(c, notification, ResourceIds.RULE_STATUS_PENDING, ResourceIds.RULE_STATUS_PENDING_NOTIFICATION_EXPANDED_TEXT, time);
            }

            // Any non-pending active violation
            else {
                // This notification moves to another channel when it has been changed
                if (violation.isChanged()) {
                    notification.setChannelId("Relution-notification-channel-violations");
                }

                // Date of the status change and no currently running transitions
                notification.setWhen(violation.getViolationDate());
                notification.setUsesChronometer(false);

                setNotificationStyle(c, notification, ResourceIds.RULE_STATUS_VIOLATED, ResourceIds.RULE_STATUS_VIOLATED_NOTIFICATION_EXPANDED_TEXT, null);
            }

            // Offer the transition action in debug mode when a transition is pending
            if (User.isAllowedToDebug() && getNextTransition(violation) != null) {
                setActionTransition(notification, violation);
            }

            // Always show the action to resolve
            setActionResolve(notification, violation);

            // Show it with the entity tag and id
            notification.show(violation.getPayloadUuid(), violation.hashCode());
        }
    }

    /**
     * Creates and persists the violation in a database transaction
     * and shows or cancels its status bar notification.
     *
     * @return the saved violation
     */
    public Violation create() {
        // Reading, changing and saving the violation run in one database transaction. The
        // notification is updated before the save, while violation.isChanged() still reflects this
        // call's changes.
        return (Violation) appDatabase.runInTransaction(() -> {
            Violation violation = violationDao.findByPolicy(policyService);

            // Reason is mandatory
            if (TextUtils.isEmpty(description)) {
                throw new IllegalStateException("A reason for the violation's status must be specified.");
            }

            // Let each transition update the status
            for (Transition transition : transitions) {
                // Transitions may replace this.status and showNotification. The values applied
                // below are therefore the ones after all transitions ran.
                transition.apply(violation, this.status);
            }

            // Apply the builder's values
            if (this.description != null) {
                violation.setDescription(this.description);
            }
            if (this.status != null) {
                violation.setStatus(this.status);
            }
            if (this.details != null) {
                violation.setDetails(this.details);
            }
            // Show/hide status bar icon
            if (isNotifyComplianceStatus(violation)){
                if (showNotification) {
                    updateNotification(violation);
                }
                else {
                    Notifications.cancel(violation.getPayloadUuid(), violation.hashCode());
                }
            } else {
                Notifications.cancel(violation.getPayloadUuid(), violation.hashCode());
            }
            return Entity.save(violationDao, violation);
        });

    }

    /**
     * Marks the violation as RESOLVED without a notification.
     *
     * @param message format string of the reason
     * @return self
     */
    public ViolationBuilder resolve(String message, Object... args) {
        // The message is passed through String.format, so a literal % in it must be written as %%.
        setStatus("RESOLVED");
        setReason(message, args);
        setShowNotification(false);

        return this;
    }

    /**
     * Specify an intent to open on notification click
     *
     * @param intent intent to be opened when notification is clicked
     * @return builder to enter more data of the violation
     */
    public ViolationBuilder setContentIntent(Intent intent) {
        contentIntent = intent;
        return this;
    }

    /**
     * Sets the details of the violation
     *
     * @param details details of the violation
     *
     * @return builder to enter more data of the violation
     */
    public ViolationBuilder setDetails(ViolationDetails details) {
        this.details = details;

        return this;
    }

    /**
     * Marks the violation as INACTIVE without a notification.
     *
     * @param message the reason
     * @return self
     */
    public ViolationBuilder setInactive(String message) {
        setStatus("INACTIVE");
        setReason(message);
        setShowNotification(false);

        return this;
    }

    /**
     * Creates a new status transition starting from the current
     * source status and adds it to this builder.
     *
     * @return the new transition
     */
    public Transition transition() {
        // The new transition copies the builder's current source status. setStatus must be called
        // before transition() for the transition to start from that status.
        Transition transition = new Transition(this);
        transitions.add(transition);
        return transition;
    }

    /**
     * Marks the violation as PENDING because Device Administrator
     * privileges have not been granted.
     *
     * @param showNotification whether to show the notification after the
     *                         violation has been PENDING for 1 minute
     *
     * @return self
     */
    public ViolationBuilder setNoDeviceAdmin(boolean showNotification) {
        // setStatus comes first, so the transition below gets PENDING as both source and target.
        // After one minute it only switches the notification setting and never changes the status.
        setStatus("PENDING");
        setReason(Violation.REASON_NO_DEVICE_ADMIN);
        setResolution(ResourceIds.RULE_RESOLUTION_PROMPT_FOR_SETTINGS_ADMIN);
        // Suppressed for the first minute. The transition then applies the caller's choice.
        setShowNotification(false);

        // After 1 minute in PENDING the notification setting applies
        transition().setShowNotificationTo(showNotification)
                .after(1, TimeUnit.MINUTES);

        return this;
    }

    /**
     * Marks the violation as PENDING because the enterprise license is not
     * accepted or the application is not Samsung signed.
     *
     * @param showNotification whether to show the notification after the
     *                         violation has been PENDING for 1 minute
     * @return self
     */
    public ViolationBuilder setNoSystemAdmin(boolean showNotification) {
        setStatus("PENDING");
        setReason(Violation.REASON_NO_SYSTEM_ADMIN);
        setResolution(ResourceIds.RULE_RESOLUTION_PROMPT_FOR_SETTINGS_SYSTEM);
        setShowNotification(false);

        // After 1 minute in PENDING the notification setting applies
        transition().setShowNotificationTo(showNotification)
                .after(1, TimeUnit.MINUTES);

        return this;
    }

    /**
     * Marks the violation as NOTICE because the device is incompatible.
     *
     * @return self
     */
    public ViolationBuilder setNotCompatible() {
        // NOTICE is not a notified status, so create() cancels any notification regardless of this
        // flag.
        setStatus("NOTICE");
        setReason(Violation.REASON_INCOMPATIBLE);

        setShowNotification(false);

        return this;
    }

    /**
     * The description explaining why the entity has entered this status
     *
     * @param description human readable string ready to be shown in views
     * @return self
     */
    public ViolationBuilder setReason(String description) {
        this.description = description;
        return this;
    }

    /**
     * Sets a string resource shown as resolution instead of the description.
     *
     * @param resolution string resource id
     * @return self
     *
     */
    public ViolationBuilder setResolution(int resolution) {
        this.resolution = resolution;
        return this;
    }

    /**
     * Sets whether a status bar notification is shown for the violation.
     *
     * @param showNotification when false no notification is shown
     *
     * @return self
     */
    public ViolationBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /**
     * Sets the status and the source status for following transitions.
     *
     * @param status enum string value
     * @return self
     */
    public ViolationBuilder setStatus(String status) {
        // Also moves the source status, so transitions created afterwards start from this status.
        this.sourceStatus = status;
        this.status = status;
        return this;
    }

    /**
     * Changes the status from PENDING to VIOLATED after the given time.
     *
     * @return self
     * @param timeout time after which the status changes
     * @param timeUnit unit of the timeout
     */
    public ViolationBuilder setViolatedIfPendingAfter(long timeout, TimeUnit timeUnit) {
        // after() sets the builder's source status to VIOLATED, so a transition added next starts
        // from VIOLATED, not PENDING.
        transition().from("PENDING")
                .to("VIOLATED")
                .after(timeout, timeUnit);
        return this;
    }

    /**
     * Sets the description from a format string.
     *
     * @param message format string of the reason
     *
     * @return self
     */
    public ViolationBuilder setReason(String message, Object... args) {
        // With no args the message is still formatted, so % signs in it must be escaped.
        this.description = String.format(message, args);
        return this;
    }

    /**
     * Provide the pending {@link Transition} with the shortest timeout or null
     *
     * @return the next pending transition or null
     */
    public Transition getNextTransition() {
        // Reads the stored violation of this policy from the database on every call.
        return getNextTransition(violationDao.findByPolicy(policyService));
    }

    /**
     * Transition defining a timeout before a status change.
     *
     * <p>
     * If no status is set, source and target status are the
     * builder's source status at creation.
     */
    public static final class Transition {
        private final ViolationBuilder builder;

        /**
         * Status from which the transition starts
         */
        private String sourceStatus;

        /**
         * Status the builder moves to when the transition occurs
         */
        private String targetStatus;

        /**
         * Whether to show the notification when the transition occurs,
         * null to keep the builder's setting.
         */
        private Boolean showNotification;

        /**
         * The time to wait before changing this builder's status
         */
        private long timeout;

        /**
         * Start of the timeout.
         *
         * <p>
         * In case of a defined timeoutSince timestamp then it will be
         * preferred. Otherwise it will take the the creation date of
         * the current violation.
         *
         */
        private Long timeoutSince;

        /**
         * Source and target both start as the builder's source status. A transition without from()
         * or to() leaves the status unchanged and only affects the notification setting.
         */
        private Transition(ViolationBuilder violationBuilder) {
            builder = violationBuilder;
            sourceStatus = builder.sourceStatus;
            targetStatus = builder.sourceStatus;
        }

        /**
         * Moves the builder's status to the target status and applies
         * the notification setting if one is set.
         */
        private void transition() {

            // Transition the violation to the targetStatus
            builder.status = targetStatus;

            // A null showNotification keeps whatever the builder or earlier transitions set.
            if (showNotification != null) {
                builder.showNotification = showNotification;
            }
        }

        /**
         * Schedules a check for the time the timeout expires, if it is
         * still in the future.
         *
         * @param violation to determine the creation date
         * @param millisecondsToWait the timeout in milliseconds
         */
        private void verifyStatusAfter(Violation violation, long millisecondsToWait) {

            long now = System.currentTimeMillis();

            // Timeout counted from timeoutSince or the creation date
            long creationDate = timeoutSince != null ? timeoutSince : violation.getCreationDate();

            long transitionAt = creationDate + millisecondsToWait;
            if (transitionAt > now) {
                long latency = transitionAt - now;

                // Schedule it for the transition date
                Scheduler.scheduleWakeUp(latency, TimeUnit.MILLISECONDS);
            }
        }

        /**
         * Sets the timeout after which the transition occurs.
         *
         * @param timeout time to wait
         * @param timeUnit unit of the timeout
         * @return self
         */
        public Transition after(long timeout, TimeUnit timeUnit) {
            // Converted to milliseconds once; all later comparisons use milliseconds.
            this.timeout = timeUnit.toMillis(timeout);

            // Following transitions start from this target status
            this.builder.sourceStatus = this.targetStatus;
            return this;
        }

        /**
         * Moves the builder to the target status if a timeout has expired,
         * otherwise schedules a check for when it will.
         *
         * @param violation to evaluate
         * @param newStatus the new current status of the violation
         */
        void apply(Violation violation, String newStatus) {
            // A null new status falls back to the stored status. oldStatus is the builder's
            // status, which earlier transitions in this run may already have changed.
            newStatus = newStatus != null ? newStatus : violation.getStatus();

            String oldStatus = builder.status;
            // The timeout has expired for either status
            if (isTimeoutExpired(violation, newStatus) || isTimeoutExpired(violation, oldStatus)) {
                transition();
            }

            else if (isTargetStatus(newStatus) && isTimeoutExpired(violation, oldStatus)) {
                transition();
            }

            // When debugging, move to the target status immediately
            else if (isTargetStatus(newStatus) && User.isAllowedToDebug()) {
                transition();

            }

            // Still in the source status: check again when the timeout expires
            else if (Objects.equals(newStatus, sourceStatus)) {
                // Schedules a wake-up for the expiry time, so the transition is evaluated again
                // even if nothing else triggers create().
                verifyStatusAfter(violation, timeout);
            }
        }

        /**
         * Sets the status from which the transition starts.
         *
         * @param from the source status
         * @return self
         */
        public Transition from(String from) {
            this.sourceStatus = from;
            return this;
        }

        /**
         * The String representation of the timeout
         *
         * @return formatted timeout
         */
        public String getTime() {
            return new BackOffFormatter(timeout).format(Relution.getInstance());
        }

        public long getTimeout() {
            return timeout;
        }

        /**
         * The time in UTC milliseconds when this transition will occur
         *
         * @return time when transition will occur
         */
        public long getTimeoutAt() {
            if (timeoutSince != null) {
                // Example: since(10000) with a 60000 ms timeout occurs at 70000, independent of
                // the violation's creation date.
                return timeoutSince + timeout;
            }
            else {
                // Without since(), this reads the stored violation from the database on each call.
                Violation violation = builder.violationDao.findByPolicy(builder.policyService);
                return violation.getCreationDate() + timeout;
            }
        }

        private boolean isTargetStatus(String newStatus) {
            return targetStatus != null && Objects.equals(newStatus, targetStatus);
        }

        private boolean isTimeoutExpired(Violation violation, String status) {
            // A transition without source status never expires.
            if (this.sourceStatus == null) {
                return false;
            }

            // Check if the source status has been matched
            if (!Objects.equals(status, sourceStatus)) {
                return false;
            }

            // Timeout counted from timeoutSince
            if (timeoutSince != null) {
                long now = System.currentTimeMillis();

                long transitionAt = timeoutSince + timeout;
                // Expires strictly after the computed moment, the same rule
                // Violation.isCreatedSince applies.
                return now > transitionAt;
            }

            // Otherwise counted from the creation date of the violation
            else {
                return violation.isCreatedSince(timeout, TimeUnit.MILLISECONDS);
            }
        }

        /**
         * @param other other transition to check
         * @return true if this transition should occurs before other transition
         *         based on their timeouts.
         */
        boolean isBefore(Transition other) {
            // A null other counts as later. Equal timeouts return false, so the first candidate
            // found wins.
            return other == null || this.timeout < other.timeout;
        }

        /**
         * @return true while the violation is in the source status and
         *         no timeout has expired
         */
        boolean isPending(Violation violation) {
            String status = violation.getStatus();
            String oldStatus = builder.status;
            // The transition timeout has already expired
            if (isTimeoutExpired(violation, status) || isTimeoutExpired(violation, oldStatus)) {
                return false;
            }

            else if (isTargetStatus(status) && isTimeoutExpired(violation, oldStatus)) {
                return false;
            }

            // Still waiting to expire
            else {
                // Pending only while the violation's own status still equals the source status.
                return Objects.equals(status, sourceStatus);
            }
        }

        /**
         * Specify if the notification should be shown when the
         * transition occurs.
         *
         * @param showNotification true to show the notification when the
         *                         target status has been entered.
         * @return self
         */
        public Transition setShowNotificationTo(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        /**
         * Sets the start of the timeout instead of the creation date
         * of the violation.
         *
         * @param timeoutSince timestamp used as the timeout reference.
         * @return self
         */
        public Transition since(long timeoutSince) {
            this.timeoutSince = timeoutSince;
            return this;
        }

        /**
         * The state to go to if the transition timeout has elapsed
         *
         * @param to the new status to entered
         * @return self
         */
        public Transition to(String to) {
            this.targetStatus = to;

            return this;
        }

        @Override
        public String toString() {
            // Example output: "PENDING -> VIOLATED (...)" with the formatted timeout in
            // parentheses.
            return String.format("%s -> %s (%s)", sourceStatus, targetStatus, getTime());
        }
    }
}

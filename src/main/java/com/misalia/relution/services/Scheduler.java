package com.misalia.relution.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.misalia.relution.Relution;

import app.logging.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * Sets the alarms of the timer actions. Each alarm broadcasts its action to this app, where the
 * compliance receiver runs the work; a later alarm of the same action replaces an earlier one
 * unless it is not to be replaced and the earlier one comes sooner.
 */
public final class Scheduler {

    private static final String PREFIX = "com.misalia.relution.services.Timer.";
    static final String PROCESS_ACTIONS = PREFIX + "ACTION_PROCESS_ACTIONS";
    static final String RETRY_SEND_ACTION_STATE = PREFIX + "ACTION_RETRY_SEND_ACTION_STATE";
    static final String FETCH_POLICY = PREFIX + "ACTION_FETCH_POLICY";
    static final String CHECK_COMPLIANCE = PREFIX + "ACTION_CHECK_COMPLIANCE";
    static final String SEND_DEVICE_INFO = PREFIX + "ACTION_SEND_DEVICE_INFO";
    static final String SEND_VIOLATIONS = PREFIX + "ACTION_SEND_VIOLATIONS";
    static final String SEND_COMPLIANCE_HISTORY = PREFIX + "ACTION_SEND_COMPLIANCE_HISTORY";
    static final String SEND_EXECUTED_POLICY = PREFIX + "ACTION_SEND_EXECUTED_POLICY";
    static final String VALIDATE_GRACE_PERIOD = PREFIX + "ACTION_VALIDATE_GRACE_PERIOD";
    static final String UNINSTALL = PREFIX + "ACTION_UNINSTALL_RELUTION";

    /** How often the device asks for pending actions while a session is synced. */
    static final long SYNC_INTERVAL = TimeUnit.MINUTES.toMillis(15);
    /** How often the policy and the device record are refreshed. */
    static final long CHECK_INTERVAL = TimeUnit.HOURS.toMillis(4);

    private static final String PREFERENCES = "com.misalia.relution.services.Scheduler";

    private Scheduler() {
    }

    private static Context context() {
        return Relution.getContext();
    }

    private static PendingIntent pendingIntent(String action, int flags) {
        Intent intent = new Intent(action).setPackage(context().getPackageName());
        return PendingIntent.getBroadcast(context(), action.hashCode(), intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences preferences() {
        return context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Sets the alarm of the action. Unless replace is set, an alarm that is due sooner stays.
     */
    static void set(String action, long delay, TimeUnit unit, boolean replace) {
        long at = System.currentTimeMillis() + unit.toMillis(Math.max(0L, delay));
        SharedPreferences preferences = preferences();
        long due = preferences.getLong(action, 0L);
        if (!replace && due > System.currentTimeMillis() && due <= at) {
            Logger2.debug("Timer %s stays due at %d", action, due);
            return;
        }
        alarmManager().set(AlarmManager.RTC_WAKEUP, at, pendingIntent(action, PendingIntent.FLAG_UPDATE_CURRENT));
        preferences.edit().putLong(action, at).apply();
        Logger2.debug("Timer %s due in %d ms", action, at - System.currentTimeMillis());
    }

    private static void repeat(String action, long interval) {
        long at = System.currentTimeMillis() + interval;
        alarmManager().setInexactRepeating(AlarmManager.RTC_WAKEUP, at, interval, pendingIntent(action, PendingIntent.FLAG_UPDATE_CURRENT));
        preferences().edit().putLong(action, at).apply();
    }

    static void cancel(String action) {
        alarmManager().cancel(pendingIntent(action, PendingIntent.FLAG_UPDATE_CURRENT));
        preferences().edit().remove(action).apply();
    }

    /** The time the action's alarm is due, or 0 when none is set. */
    public static long nextRun(String action) {
        return preferences().getLong(action, 0L);
    }

    /** Processes the pending actions after the delay. */
    public static void schedule(long delay, TimeUnit unit) {
        set(PROCESS_ACTIONS, delay, unit, false);
    }

    public static void cancel() {
        cancel(PROCESS_ACTIONS);
    }

    /** Sends the action states that failed to reach the server after the delay. */
    public static void scheduleRetry(long delay, TimeUnit unit) {
        set(RETRY_SEND_ACTION_STATE, delay, unit, false);
    }

    /** Sends the action states that failed while offline; tried again every sync interval. */
    public static void scheduleReconnectRetry() {
        set(RETRY_SEND_ACTION_STATE, SYNC_INTERVAL, TimeUnit.MILLISECONDS, false);
    }

    public static void scheduleCompliance(long delay, TimeUnit unit) {
        scheduleCompliance(delay, unit, false);
    }

    public static void scheduleCompliance(long delay, TimeUnit unit, boolean replace) {
        set(CHECK_COMPLIANCE, delay, unit, replace);
    }

    public static void scheduleCheck(long delay, TimeUnit unit, boolean replace) {
        set(CHECK_COMPLIANCE, delay, unit, replace);
    }

    /** Fetches the policy after the delay. */
    public static void scheduleIn(long delay, TimeUnit unit) {
        set(FETCH_POLICY, delay, unit, true);
    }

    public static void scheduleViolationHistoryRetry(long delay, TimeUnit unit, boolean replace) {
        set(SEND_COMPLIANCE_HISTORY, delay, unit, replace);
    }

    public static void scheduleViolationListRetry(long delay, TimeUnit unit, boolean replace) {
        set(SEND_VIOLATIONS, delay, unit, replace);
    }

    /** Checks the grace period of a violation after the delay. */
    public static void scheduleWakeUp(long delay, TimeUnit unit) {
        set(VALIDATE_GRACE_PERIOD, delay, unit, false);
    }

    public static void scheduleSelfUninstall(long delay, TimeUnit unit) {
        set(UNINSTALL, delay, unit, true);
    }

    public static void markHistoryStarted() {
        preferences().edit().putLong(SEND_COMPLIANCE_HISTORY + ".started", System.currentTimeMillis()).apply();
    }

    public static void markViolationsStarted() {
        preferences().edit().putLong(SEND_VIOLATIONS + ".started", System.currentTimeMillis()).apply();
    }

    /** Asks for pending actions every sync interval and sends the device record every check interval. */
    public static void startSync() {
        repeat(PROCESS_ACTIONS, SYNC_INTERVAL);
        repeat(SEND_DEVICE_INFO, CHECK_INTERVAL);
    }

    public static void stopSync() {
        cancelSyncTimer();
        cancelActionTimer();
    }

    /** Fetches the policy, checks compliance and sends the violations and their history every check interval. */
    public static void startPolicyCheck() {
        repeat(FETCH_POLICY, CHECK_INTERVAL);
        repeat(CHECK_COMPLIANCE, CHECK_INTERVAL);
        repeat(SEND_VIOLATIONS, CHECK_INTERVAL);
        repeat(SEND_COMPLIANCE_HISTORY, CHECK_INTERVAL);
    }

    /** Sets the repeating timers of an enrolled device. */
    public static void ensureScheduled() {
        startSync();
        startPolicyCheck();
    }

    public static void cancelSyncTimer() {
        cancel(SEND_DEVICE_INFO);
    }

    public static void cancelPolicyTimer() {
        cancel(FETCH_POLICY);
        cancel(SEND_EXECUTED_POLICY);
    }

    public static void cancelComplianceTimer() {
        cancel(CHECK_COMPLIANCE);
        cancel(VALIDATE_GRACE_PERIOD);
    }

    public static void cancelAppInstallTimer() {
        cancel(UNINSTALL);
    }

    public static void cancelLocationTimer() {
        cancel(SEND_DEVICE_INFO);
    }

    public static void cancelHeartbeatTimer() {
        cancel(SEND_DEVICE_INFO);
    }

    public static void cancelActionTimer() {
        cancel(PROCESS_ACTIONS);
        cancel(RETRY_SEND_ACTION_STATE);
    }

    public static void cancelViolationHistoryTimer() {
        cancel(SEND_COMPLIANCE_HISTORY);
    }

    public static void cancelViolationTimer() {
        cancel(SEND_VIOLATIONS);
    }

    // the enrollment timers (AutoEnrollmentScheduler)
    private static final String AUTO_ENROLLMENT = PREFIX + "ACTION_AUTO_ENROLLMENT";
    private static final String CATALOG_ENROLLMENT = PREFIX + "ACTION_DEVICE_CATALOG_AUTO_ENROLLMENT";

    /** The scheduler that the object graph hands to AutoEnrollmentScheduler. */
    public static Scheduler getInstance() {
        return new Scheduler();
    }

    /** Starts the enrollment of the device catalog after the delay. */
    public static void scheduleCatalogEnrollment(long delay, TimeUnit unit) {
        set(CATALOG_ENROLLMENT, delay, unit, true);
    }

    /** Starts the given enrollment after the delay: EnrollmentReceiver finds it in the extras. */
    public static void scheduleAutoEnrollment(long delay, TimeUnit unit, com.misalia.relution.model.entities.EnrollmentInfo info) {
        long at = System.currentTimeMillis() + unit.toMillis(Math.max(0L, delay));
        Intent intent = new Intent(AUTO_ENROLLMENT).setPackage(context().getPackageName())
                .putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", info);
        alarmManager().set(AlarmManager.RTC_WAKEUP, at, PendingIntent.getBroadcast(context(), AUTO_ENROLLMENT.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        preferences().edit().putLong(AUTO_ENROLLMENT, at).apply();
        Logger2.debug("Timer %s due in %d ms", AUTO_ENROLLMENT, at - System.currentTimeMillis());
    }
}

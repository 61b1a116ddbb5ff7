/*
 * Withdraws the device as a resumable sequence in which each call to execute(Arguments) walks the
 * steps from the top. Steps already done are skipped through per-instance flags, and a running or
 * pending result comes back whenever async work starts or the user must act. The steps are policy
 * removal, managed app removal, sending violations, sending violation history and an optional
 * withdraw request. Every callback calls execute() on success and on failure alike, so a failed
 * step never blocks the rest. Once no step has to wait, completeWithdraw saves the enrollment
 * history, clears the credentials, gives up device administration and may schedule the app's own
 * uninstall.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;
import app.dao.EnrollmentHistoryDao;
import dao.ManagedAppDao;
import app.device.DeviceComplianceService;
import app.device.KioskPolicyManager;
import app.device.NetworkStatus;
import app.device.ViolationHistorySender;
import app.device.ViolationSender;
import app.install.PackageInstaller2;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.packages.PackageUtils;
import app.packages.ToastHelper;
import app.request.RelutionRequest;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.entities.mdm.EnrollmentHistory;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.BaseResponse;
import com.misalia.relution.services.Scheduler;
import com.misalia.relution.ui.activities.ManagedAppsActivity;
import com.misalia.relution.util.Notifications;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.concurrent.TimeUnit;

public class WithdrawDeviceAction extends Action<WithdrawDeviceAction.Arguments> {

    /**
     * Added once to the violation history when the user triggered the withdraw, before that
     * history is sent.
     */
    private static final String VIOLATION_ADMIN_DISABLED = "The user has disabled the device administrator.";

    /**
     * Withdraw options; each field maps to the JSON key in its SerializedName, and the empty
     * constructor leaves booleans false and strings null until they are filled in.
     */
    public static class Arguments implements ActionArguments {

        /**
         * Only exposed through getType; the withdraw steps in this class never read it.
         */
        @SerializedName("type")
        @Expose
        private String type;

        /**
         * When true, completeWithdraw does not schedule the app's own uninstall.
         */
        @SerializedName("keepApp")
        @Expose
        private volatile boolean keepApp;

        /**
         * When true, removeManagedApps returns at once and no managed app is checked or removed.
         */
        @SerializedName("keepManagedApps")
        @Expose
        private volatile boolean keepManagedApps;

        /**
         * When true, execute adds the admin-disabled entry to the violation history before sending
         * it.
         */
        @SerializedName("isUserTriggered")
        @Expose
        private volatile boolean isUserTriggered;

        /**
         * When false, the withdraw request step is skipped and execute goes straight to
         * completeWithdraw.
         */
        @SerializedName("sendWithdrawRequest")
        @Expose
        private volatile boolean sendWithdrawRequest;

        /**
         * Saved as the comment of the enrollment history record.
         */
        @SerializedName("reason")
        @Expose
        private String reason;

        public Arguments() { }

        public Arguments(String type, boolean keepApp, boolean keepManagedApps, boolean isUserTriggered,
                         boolean sendWithdrawRequest, String reason) {
            this.type = type;
            this.keepApp = keepApp;
            this.keepManagedApps = keepManagedApps;
            this.isUserTriggered = isUserTriggered;
            this.sendWithdrawRequest = sendWithdrawRequest;
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }

        public String getType() {
            return type;
        }

        public boolean isSendWithdrawRequest() {
            return sendWithdrawRequest;
        }

        public boolean isTriggeredByUser() {
            return isUserTriggered;
        }

        public boolean keepApp() {
            return keepApp;
        }

        public boolean keepManagedApps() {
            return keepManagedApps;
        }

        /**
         * These static accessors read the same fields as the instance getters; completeWithdraw
         * uses them to copy every option into the enrollment history.
         */
        static boolean getUserTriggered(Arguments arguments) {
            return arguments.isUserTriggered;
        }

        static boolean getKeepApp(Arguments arguments) {
            return arguments.keepApp;
        }

        static boolean getKeepManagedApps(Arguments arguments) {
            return arguments.keepManagedApps;
        }

        static String getReasonOf(Arguments arguments){
            return arguments.reason;
        }

        static boolean getSendWithdrawRequest(Arguments arguments){
            return arguments.sendWithdrawRequest;
        }
    }

    private final Context context;
    private final ManagedAppDao managedAppDao;
    private final EnrollmentHistoryDao enrollmentHistoryDao;
    private final SessionHolder sessionHolder;
    private final RequestQueue requestQueue;
    private final ViolationHistory violationHistory;

    private final DeviceComplianceService policyManager;
    private final KioskPolicyManager relutionDevicePolicyManager;
    private final PackageInstaller2 relutionPackageInstaller;
    private final ViolationSender violationManager;
    private final NetworkStatus networkManager;
    private final RequestFactory requestFactory;
    private final ViolationHistorySender violationHistoryManager;

    /**
     * Progress flags: each is set once its step has started or been tried, so a later execute
     * skips that step; no code here ever resets them.
     */
    private boolean mIsPolicyDisabled;
    private boolean mIsNotificationShown;
    private boolean mIsManagedAppToastShown;
    private boolean mViolationsSent;
    private boolean mViolationHistorySent;
    private boolean mWithdrawRequestSent;

    public WithdrawDeviceAction(
            Context context,
            ManagedAppDao managedAppDao,
            EnrollmentHistoryDao enrollmentHistoryDao,
            SessionHolder sessionHolder,
            com.android.volley.RequestQueue requestQueue,
            DeviceComplianceService policyManager,
            KioskPolicyManager relutionDevicePolicyManager,
            PackageInstaller2 relutionPackageInstaller,
            ViolationSender violationManager,
            ViolationHistorySender violationHistoryManager,
            ViolationHistory violationHistory,
            NetworkStatus networkManager,
            RequestFactory requestFactory,
            ActionModel actionModel,
            Arguments arguments,
            ActionCallback callback) {
        super(actionModel, arguments, callback);
        this.context = context;
        this.managedAppDao = managedAppDao;
        this.enrollmentHistoryDao = enrollmentHistoryDao;
        this.sessionHolder = sessionHolder;
        this.requestQueue = requestQueue;
        this.policyManager = policyManager;
        this.relutionDevicePolicyManager = relutionDevicePolicyManager;
        this.relutionPackageInstaller = relutionPackageInstaller;
        this.violationManager = violationManager;
        this.violationHistoryManager = violationHistoryManager;
        this.violationHistory = violationHistory;
        this.networkManager = networkManager;
        this.requestFactory = requestFactory;
    }

    // We want to make sure we cancel all pending timers.
    void cancelPendingTimers() {
        // Cancels nine scheduler timers in turn; the violation and violation history timers were
        // already cancelled by their send steps, so cancelling them again here does no harm.
        Scheduler.cancelSyncTimer();
        Scheduler.cancelPolicyTimer();
        Scheduler.cancelComplianceTimer();
        Scheduler.cancelAppInstallTimer();
        Scheduler.cancelLocationTimer();
        Scheduler.cancelHeartbeatTimer();
        Scheduler.cancelActionTimer();
        Scheduler.cancelViolationHistoryTimer();
        Scheduler.cancelViolationTimer();
    }

    private void allowRemoveDeviceAdministrator(EnterpriseDeviceManager edm) {
        try {
            // A failure is only logged, so executeSAFE still goes on to execute.
            edm.setAdminRemovable(true);
        } catch (Exception e) {
            log(Log.WARN, "Unable to set device administrator to removable");
            Logger2.exception(e);
        }
    }

    /**
     * Removes the device administration permissions of Relution.
     */
    private void removeDeviceAdministrator() {
        try {
            // Auto compliance is switched on before the admin is removed; if either call throws,
            // the remaining call is skipped and only a warning is logged.
            policyManager.setAutoCompliance(true);
            // remove our permissions to administer the device
            relutionDevicePolicyManager.removeDeviceAdmin();
        } catch (Exception e) {
            log(Log.WARN, "Unable to remove device administrator");
            Logger2.exception(e);
        }
    }

    /**
     * Make sure all managed apps are removed.
     * This may require asking the user.
     */
    private ActionResult removeManagedApps(Arguments args) {
        // A null result tells execute to move on to the violation step; keeping managed apps also
        // skips the removal toast.
        if (args.keepManagedApps()) {
            log(Log.DEBUG, "Managed apps should not be removed, continue…");
            // keep managed apps, proceed with device withdraw
            return null;
        }

        // The installed state is checked again on every pass, so execute keeps returning pending
        // here while any qualifying app is still installed.
        if (hasManagedAppsInstalled()) {
            log(Log.DEBUG, "Managed apps need to be removed");

            // We are allowed to uninstall.
            if (canUnInstallManagedApps()) {
                // Uninstalls are started without waiting for their outcome; a later execute finds
                // out through hasManagedAppsInstalled whether any app remains.
                uninstallManagedApps();
                return ActionResult.pending("Uninstalling Managed applications…");
            }

            // Without admin permissions the user removes the apps in ManagedAppsActivity; this
            // notification uses the same id as the progress notification and so replaces it.
            notifyUninstallManagedApps();

            // Give the user time to take action.
            return ActionResult.pending("Managed applications need to be removed");
        }

        // The toast appears once, on the first pass that finds no managed app left to remove.
        if (!mIsManagedAppToastShown) {
            mIsManagedAppToastShown = true;
            ToastHelper.show(ResourceIds.managed_apps_removed);
        }

        return null;
    }

    private class PolicyCallback implements Task3.Callback<Void> {

        @Override
        public void onFailure(Task3 task3, DownloadError error) {
            // A canceled download is only a warning, while other errors log their exception; both
            // branches resume execute(), so a failed policy removal does not stop the withdraw.
            if (error.isCanceled()) {
                log(Log.WARN, "Policy removal canceled. Already removed or offline.");
            } else {
                log(Log.ERROR, "Error removing policy from device.");
                Logger2.exception(error.getException());
            }
            execute();
        }

        @Override
        public void onSuccess(Task3 task3, Void response) {
            log(Log.INFO, "Policy removed from device.");
            execute();
        }
    }

    private boolean disablePolicy() {
        log(Log.DEBUG, "Disable policy");
        try {
            // Set before applying so that the step runs only once: even if applyPolicy throws or
            // returns false, a later execute will not try it again.
            mIsPolicyDisabled = true;
            // Applying null is the removal path here; a true return means the work is under way
            // and PolicyCallback will call execute().
            boolean applied = policyManager.applyPolicy(null, new PolicyCallback());
            if (!applied) {
                log(Log.INFO, "No policy applied, continue.");
                return false;
            }
            log(Log.INFO, "Removing applied policy…");
            return true;
        } catch (Exception e) {
            log(Log.ERROR, "Error removing active policies.");
            Logger2.exception(e);
            return false;
        }
    }

    /**
     * Returns true when user installed managed apps that must be uninstalled are known.
     */
    private boolean hasManagedAppsInstalled() {
        // Uses the same user-installed list and filter as uninstallManagedApps and returns on the
        // first match; an empty list gives false.
        for (ManagedApp managedApp : ManagedApp.getUserInstalled(managedAppDao)) {
            if (shouldUninstall(managedApp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Silent uninstallation of managed apps requires admin permissions.
     *
     * @return true if silent app uninstallation is allowed.
     **/
    boolean canUnInstallManagedApps() {
        // Decides between silent uninstall and asking the user in removeManagedApps.
        boolean allowed = Relution.hasAdminPermissions();
        if (!allowed) {
            log(Log.WARN, "Can't uninstall managed apps, no admin permissions");
        }
        return allowed;
    }

    private boolean shouldUninstall(ManagedApp managedApp) {

        // The checks run in order: protected app, uninstall-on-withdraw flag, then whether the
        // package is installed, and any failed check excludes the app. For example, an app marked
        // uninstall-on-withdraw that the user already removed is skipped, so
        // hasManagedAppsInstalled stops reporting it.
        final String packageName = managedApp.getPackageName();

        // protected apps are never uninstalled at withdraw
        if (ManagedApp.isProtectedApp(packageName)) {
            log(Log.DEBUG, "Will not uninstall %s, protected app", managedApp);
            return false;
        }

        if (!managedApp.isUninstallOnWithdraw()) {
            log(Log.DEBUG, "Will not uninstall %s, not marked as uninstall-on-withdraw", managedApp);
            return false;
        }

        if (!PackageUtils.isPackageInstalled(packageName)) {
            log(Log.DEBUG, "Will not uninstall %s, not installed", managedApp);
            return false;
        }

        return true;
    }

    boolean uninstallManagedApp(ManagedApp managedApp) {
        try {
            // As device owner, the package installer does the removal and true is returned without
            // confirming the result; otherwise PackageUtils reports whether the silent uninstall
            // worked.
            if (relutionDevicePolicyManager.isDeviceOwner()) {
                String packageName = managedApp.getPackageName();
                relutionPackageInstaller.uninstall(packageName);
                return true;
            }
            boolean uninstalled = PackageUtils.uninstallManagedApp(managedApp);
            if (uninstalled) {
                return true;
            }
        } catch (Exception e) {
            // A thrown exception is logged and falls through to return false.
            log(Log.WARN, "Unable to remove managed application %s", managedApp);
            Logger2.exception(e);
        }
        log(Log.DEBUG, "Could not uninstall %s silently", managedApp);
        return false;
    }

    void uninstallManagedApps() {
        log(Log.DEBUG, "Uninstall managed apps");
        // The per-app results are not collected; any app still installed keeps removeManagedApps
        // pending on its next pass.
        for (ManagedApp managedApp : ManagedApp.getUserInstalled(managedAppDao)) {
            if (shouldUninstall(managedApp)) {
                log(Log.DEBUG, "Uninstall managed app %s", managedApp);
                uninstallManagedApp(managedApp);
            }
        }
    }

    /**
     * @return true when violations are sent, false otherwise.
     */
    private boolean sendViolations() {
        log(Log.DEBUG, "Send violations");
        try {
            // Returns false both when already sent and on error, so execute moves on in either
            // case instead of waiting.
            if (mViolationsSent) {
                log(Log.DEBUG, "Violations already sent, no-op");
                return false;
            }
            // The periodic violation timer is cancelled before this one-off send.
            Scheduler.cancelViolationTimer();
            // Marked before sending, so the execute() run by ViolationCallback skips this step.
            mViolationsSent = true;
            log(Log.INFO, "Sending violation list to server…");
            violationManager.sendViolations(true, new ViolationCallback());
            return true;
        } catch (Exception e) {
            log(Log.ERROR, "Error while sending violations.");
            Logger2.exception(e);
            return false;
        }
    }

    /**
     * @return true when the violation history is sent, false otherwise.
     */
    private boolean sendViolationHistory() {
        log(Log.DEBUG, "Send violation history");
        try {
            // Same pattern as sendViolations: a repeat call is a no-op, and the flag is set before
            // the async send that ViolationHistoryCallback follows up.
            if (mViolationHistorySent) {
                log(Log.DEBUG, "Violation history already sent, no-op");
                return false;
            }
            Scheduler.cancelViolationHistoryTimer();
            mViolationHistorySent = true;
            log(Log.INFO, "Sending violation history to server…");
            violationHistoryManager.sendViolationHistoryAsync(true, new ViolationHistoryCallback());
            return true;
        } catch (Exception e) {
            Logger2.error("Error while sending violation history.");
            Logger2.exception(e);
            return false;
        }
    }

    /**
     * @return true when the withdraw request is sent, false otherwise.
     */
    private boolean sendWithdrawRequest() {
        log(Log.DEBUG, "Send withdraw request");
        try {
            // Being offline or unenrolled returns false without setting the flag; execute then
            // falls through to completeWithdraw in the same pass, so the request is not sent
            // later.
            if (mWithdrawRequestSent) {
                log(Log.DEBUG, "Withdraw request already sent, no-op");
                return false;
            }

            if (!networkManager.isNetworkConnected()) {
                Logger2.warn("Cannot send withdraw request, device is offline.");
                return false;
            }

            final DeviceCredentials credentials = sessionHolder.getCredentials();
            // TextUtils.isEmpty treats a null and an empty enrollment ID alike.
            if (TextUtils.isEmpty(credentials.getEnrollmentId())) {
                Logger2.warn("Cannot send withdraw request, device is not enrolled.");
                return false;
            }

            // Set only after both checks pass, just before the request is queued.
            mWithdrawRequestSent = true;
            log(Log.INFO, "Sending withdraw request to server…");

            // Built from the server URL, device UUID, device key and key identifier;
            // WithdrawRequestCallback resumes execute() on a response or on an error.
            final RelutionRequest request = requestFactory.withdrawDevice(
                    credentials.getServerUrl(),
                    credentials.getDeviceUuid(),
                    credentials.getDeviceKey(),
                    credentials.getDeviceKeyIdentifier(),
                    new WithdrawRequestCallback());

            requestQueue.add(request);

            return true;
        } catch (Exception e) {
            log(Log.ERROR, "Error while sending withdraw request.");
            Logger2.exception(e);
            return false;
        }
    }

    /**
     * Sends withdraw broadcast to UMC.
     *
     * @param credentials credentials of the device.
     */
    private void sendWithdrawBroadcastToUMC(DeviceCredentials credentials) {
        final String guid = credentials.getDeviceId();
        final String appSecret = credentials.getAppSecret();
        // Without an app secret no broadcast is sent; the device ID is not checked and may still
        // be empty.
        if (TextUtils.isEmpty(appSecret)) {
            log(Log.WARN, "Secret is empty, cannot notify UMC");
            return;
        }
        log(Log.DEBUG, "Notify UMC that unenrollment completed");
        // Broadcasts the unenroll action, with the device ID and the app secret as extras.
        final Intent umcIntent = new Intent("com.sec.enterprise.knox.intent.action.UNENROLL");
        umcIntent.putExtra("com.sec.enterprise.knox.intent.extra.DEVICE_ID", guid);
        umcIntent.putExtra("com.sec.enterprise.knox.intent.extra.APP_SECRET", appSecret);
        context.sendBroadcast(umcIntent);
    }

    /**
     * Clears the session credentials, removes the device administrator
     * and records the withdraw in the enrollment history.
     */
    ActionResult completeWithdraw(Arguments args) {
        // clear all pending timers
        cancelPendingTimers();

        // The same credentials object feeds the broadcast and the history lookup, and it is
        // cleared further down.
        final DeviceCredentials credentials = sessionHolder.getCredentials();

        ToastHelper.show(ResourceIds.device_withdrawn);

        // Notify UMC
        sendWithdrawBroadcastToUMC(credentials);

        // An existing history record for these credentials is updated; otherwise a new one is
        // built from the device, enrollment, user and server values.
        EnrollmentHistory enrollmentHistory = enrollmentHistoryDao.findByCredentials(credentials);
        if (enrollmentHistory == null) {
            enrollmentHistory = new EnrollmentHistory(
                credentials.getDeviceId(),
                credentials.getEnrollmentId(),
                credentials.getUserId(),
                credentials.getServerUrl());
        }
        // The withdraw time is stored in epoch milliseconds along with every option, and the
        // record is saved before the credentials it came from are cleared.
        enrollmentHistory.setWithdrawAt(System.currentTimeMillis());
        enrollmentHistory.setKeepApp(Arguments.getKeepApp(args));
        enrollmentHistory.setKeepManagedApps(Arguments.getKeepManagedApps(args));
        enrollmentHistory.setIsUserTriggered(Arguments.getUserTriggered(args));
        enrollmentHistory.setSendWithdrawRequest(Arguments.getSendWithdrawRequest(args));
        enrollmentHistory.setComment(Arguments.getReasonOf(args));
        enrollmentHistoryDao.save(enrollmentHistory);

        // Clear the credentials, before the administrator is disabled.
        credentials.clear();

        log(Log.INFO, "Removing device administrator…");
        // Disable device administrator.
        removeDeviceAdministrator();

        // Uninstall Relution
        if (!args.keepApp()) {
            // Scheduled with a two-second delay instead of running inline, so this method still
            // returns its success result.
            Scheduler.scheduleSelfUninstall(2, TimeUnit.SECONDS);
        }
        // This id is shared by the progress notification and the managed-apps notification, so
        // either one is removed here.
        Notifications.cancel(IdIds.withdraw_notification);

        return ActionResult.success("Device has been withdrawn.");
    }

    private void showNotification() {
        // Shown once per action instance; later passes return here.
        if (mIsNotificationShown) {
            return;
        }

        // Set the details of the notification we want to show to the user,
        // then create and show the notification.
        Notifications
            .create(ResourceIds.withdrawing_device, ResourceIds.withdrawing_device)
            .setTicker(ResourceIds.withdrawing_device)
            .setChannelId("Relution-notification-channel-mdm-low")
            .setAutoCancel(false)
            .setOngoing(true)
            .show(IdIds.withdraw_notification);

        // Show a toast for the user.
        ToastHelper.show(ResourceIds.withdrawing_device);

        // Set only after the notification and toast have both been shown.
        mIsNotificationShown = true;
    }

    private void notifyUninstallManagedApps() {
        final Intent intent = new Intent(context, ManagedAppsActivity.class);
        // A time-based action makes each intent different under Intent.filterEquals, so a repeated
        // request does not count as equal to an earlier one.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets startActivity run from a context that is not an activity; CLEAR_TOP clears
        // anything stacked above an existing ManagedAppsActivity instead of adding another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Create and show the notification.
        Notifications
            .create(ResourceIds.withdrawing_device, ResourceIds.remove_managed_apps_message)
            .setTicker(ResourceIds.remove_managed_apps_ticker)
            .setChannelId("Relution-notification-channel-mdm")
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(intent)
            .show(IdIds.withdraw_notification);

        // launch activity for user to confirm deletion of apps
        context.startActivity(intent);
    }

    @Override
    protected ActionResult execute(Arguments args) {
        // Example with keepManagedApps and the other options true, online: the first call returns
        // running at policy removal; the next execute returns running at violations; the one after
        // adds the admin-disabled entry and returns running at history; the next queues the
        // withdraw request; the last finds every flag set and calls completeWithdraw.
        log(Log.DEBUG, "Begin withdraw process");
        // Unenrolled credentials end the action at once with success, and no step runs.
        if (!sessionHolder.getCredentials().isEnrolled()) {
            return ActionResult.success("Device is already withdrawn");
        }

        // Show a notification to the user that the device is going to be withdrawn.
        showNotification();

        // Policy removal
        if (!mIsPolicyDisabled) {
            // Only the first pass gets here; true means PolicyCallback will resume, while false
            // lets this same pass go on to the managed apps.
            if (disablePolicy()) {
                // wait for the policy callback
                return ActionResult.running("Removing device policy…");
            }
        }

        // Managed app removal
        // (When the app is not allowed to uninstall managed apps,
        // ask the user, and give the user time to take action.)
        // when managed apps are found, we must remove them
        ActionResult result = removeManagedApps(args);
        // A non-null result is pending, either because uninstalls were started or because the user
        // has to act.
        if (result != null) {
            return result;
        }

        // Violation list
        if (sendViolations()) {
            return ActionResult.running("Sending violation list…");
        }

        // Add Violation History Event for User-triggered 'Withdraw Device'.
        if (args.isTriggeredByUser() && !mViolationHistorySent) {
            // Guarded by the history flag, so the entry is added once and only before the history
            // is sent.
            violationHistory.addViolation(VIOLATION_ADMIN_DISABLED);
        }

        // Violation history
        if (sendViolationHistory()) {
            return ActionResult.running("Sending violation history…");
        }

        // Device withdraw request
        if (args.isSendWithdrawRequest()) {
            // When the request cannot be sent, execute falls through to completeWithdraw in the
            // same pass.
            if (sendWithdrawRequest()) {
                return ActionResult.running("Sending withdraw request…");
            }
        }

        // Reached only when no step has async work outstanding or a user action pending.
        return completeWithdraw(args);
    }

    @Override
    protected ActionResult executeSAFE(Arguments args) {
        // When an EnterpriseDeviceManager is available, the admin is first made removable;
        // otherwise execute runs unchanged.
        final EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
        if (edm != null) {
            // allow Relution to be removed
            allowRemoveDeviceAdministrator(edm);
        }
        return execute(args);
    }

    private class ViolationCallback implements Task3.Callback<Void> {

        @Override
        public void onFailure(Task3 task3, DownloadError error) {
            // Failure and success both resume the sequence; sendViolations already set its flag,
            // so the step is not retried.
            log(Log.ERROR, "Error sending violations to server.");
            Logger2.exception(error.getException());
            execute();
        }

        @Override
        public void onSuccess(Task3 task3, Void response) {
            log(Log.INFO, "Violations have been sent.");
            execute();
        }
    }

    private class ViolationHistoryCallback implements Task3.Callback<Void> {

        @Override
        public void onFailure(Task3 task3, DownloadError error) {
            // Either outcome resumes execute(), which then moves on to the withdraw request or to
            // completeWithdraw.
            log(Log.ERROR, "Error sending violation history to server.");
            Logger2.exception(error.getException());
            execute();
        }

        @Override
        public void onSuccess(Task3 task3, Void response) {
            log(Log.INFO, "Violation history has been sent.");
            execute();
        }
    }

    private class WithdrawRequestCallback implements RelutionRequest.ResponseListener<BaseResponse> {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Either outcome resumes execute(); the flag is set, so the next pass goes to
            // completeWithdraw.
            log(Log.ERROR, "Error sending withdraw request to server.");
            Logger2.exception(error);
            execute();
        }

        @Override
        public void onResponse(BaseResponse response) {
            log(Log.INFO, "Withdraw request has been sent.");
            execute();
        }
    }
}

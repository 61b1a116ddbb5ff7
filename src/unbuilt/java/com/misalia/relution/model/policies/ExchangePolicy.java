/*
 * Manages one Exchange account on a Samsung Knox device from settings delivered as JSON, and
 * reports whether that account exists. Enabling queues a PolicyEnableTask under the policy's UUID.
 * Disabling cancels any pending account creation, cancels that queued task, and deletes the
 * account when one is found. Compliance and property checks look the account up by domain, user
 * name and host name through ExchangeAccountPolicy. The host name and server address are derived
 * from the raw server address on first use and then cached. Equality and merging consider only the
 * enabled flag and the fields that identify the account.
 */
package com.misalia.relution.model.policies;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import platform.AndroidVersion;
import com.misalia.relution.device.tasks.PolicyEnableTask;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;

import app.net.UrlUtils;
import common.core.util.ObjectUtils;

public class ExchangePolicy extends BasePolicy {

    public static final String PROTOCOL_VERSION = "12.0";

    /**
     * Passed to violation.resolve when the account lookup finds an existing account.
     */
    private static final String REASON_RESOLVED = "The Exchange account has been created and configured.";

    // PROPERTIES AS EMBEDDED IN JSON (not transient)

    @Expose @SerializedName("password") private String password;

    /**
     * Together with the host name, domain and userName form the key that getAccountId uses to find
     * the account on the device.
     */
    @Expose @SerializedName("domain") private String domain;
    @Expose @SerializedName("userName") private String userName;
    @Expose @SerializedName("emailAddress") private String emailAddress;

    @Expose @SerializedName("serverPathPrefix") private String serverPathPrefix;
    @Expose @SerializedName("isDefault") private boolean isDefault;
    @Expose @SerializedName("useSSL") private boolean useSSL;
    @Expose @SerializedName("useTLS") private boolean useTLS;
    @Expose @SerializedName("acceptAllCertificates") private boolean acceptAllCertificates;

    @Expose @SerializedName("syncCalendar") private boolean syncCalendar;
    @Expose @SerializedName("syncContacts") private boolean syncContacts;
    @Expose @SerializedName("syncTasks") private boolean syncTasks;
    @Expose @SerializedName("syncNotes") private boolean syncNotes;

    @Expose @SerializedName("notifyOnNewMail") private boolean notifyOnNewMail;
    @Expose @SerializedName("emailNotificationVibrateAlways") private boolean emailNotificationVibrateAlways;
    @Expose @SerializedName("emailNotificationVibrateWhenSilent") private boolean emailNotificationVibrateWhenSilent;

    @Expose @SerializedName("senderName") private String senderName;
    @Expose @SerializedName("displayName") private String displayName;

    @Expose @SerializedName("maxRetrievalSize") private String maxRetrievalSize;
    @Expose @SerializedName("syncInterval") private String syncInterval;
    @Expose @SerializedName("syncPeriodMail") private String syncPeriodMail;
    @Expose @SerializedName("syncPeriodCalendar") private String syncPeriodCalendar;
    /**
     * The JSON key "allowUserToSetSyncSettings" differs from the field name, so renaming either
     * one breaks deserialization.
     */
    @Expose @SerializedName("allowUserToSetSyncSettings") private boolean isUserAllowedToSetSyncSettings;

    @Expose @SerializedName("roamingSyncSchedule") private String roamingSyncSchedule;
    @Expose @SerializedName("peakOffSyncSchedule") private String peakOffSyncSchedule;
    @Expose @SerializedName("peakDays") private int peakDays;
    @Expose @SerializedName("peakStartTime") private int peakStartTime;
    @Expose @SerializedName("peakEndTime") private int peakEndTime;

    @Expose @SerializedName("signature") private String signature;

    /**
     * Server address as received, which may lack a scheme. getHostName and getServerAddress derive
     * and cache normalized forms of it.
     */
    @Expose @SerializedName("serverAddress") private String rawServerAddress;

    @Expose @SerializedName("identityCertificate") private CertificateModel identityCertificate;
    @Expose @SerializedName("signingCertificate") private CertificateModel signingCertificate;

    /** Cached host name derived from the raw server address */
    private transient String hostname;

    /** Cached server address derived from the raw server address */
    private transient String serverAddress;

    public ExchangePolicy() {
        super(R.string.policy_exchange_name);
    }

    /**
     * Removes a pending account that matches the email, user, domain and server address. It does
     * nothing below version 6. A SecurityException is logged and swallowed, so doDisable and
     * doEnforce go on to their next steps.
     */
    private void cancelAccountCreation() {
        if (AndroidVersion.sdkInt < 6) {
            log(Log.WARN, "Cannot cancel pending account, unsupported");
            return;
        }
        try {
            Relution.getEnterpriseDeviceManager().getExchangeAccountPolicy()
                    .removePendingAccount(emailAddress, userName, domain, getServerAddress());
        } catch (SecurityException e) {
            log(Log.WARN, "Error when trying to remove pending account");
            log(Log.ERROR, e);
        }
    }

    /**
     * Marks the violation PENDING with a notification and names the derived host name in the
     * reason.
     */
    private void createViolationAccount(ViolationBuilder violation) {
        violation.setReason("Exchange account for server \"%s\" is missing.", getHostName());
        violation.setResolution(R.string.policy_exchange_violation_account);
        violation.setStatus("PENDING");
        violation.setShowNotification(true);
    }

    /**
     * Returns true only when Knox reports the deletion succeeded. It returns false without admin
     * rights, for the -1 "not found" ID, on a refused delete, or on a SecurityException. The
     * accounts-changed broadcast is sent only after a successful delete.
     */
    private boolean deleteAccount(long accountId) {
        if (!Relution.isSystemAdmin()) {
            log(Log.WARN, "Cannot delete Exchange account, not a system administrator.");
            return false;
        }
        if (accountId == -1L) {
            log(Log.WARN, "Cannot delete Exchange account, account ID is -1.");
            return false;
        }
        ExchangeAccountPolicy accountPolicy = Relution.getEnterpriseDeviceManager().getExchangeAccountPolicy();
        try {
            if (accountPolicy.deleteAccount(accountId)) {
                log(Log.INFO, "Exchange account %s (%d) has been deleted",
                        emailAddress, accountId);
                accountPolicy.sendAccountsChangedBroadcast();
                return true;
            }
        } catch (SecurityException e) {
            log(Log.WARN, "Error when trying to delete account");
            log(Log.ERROR, e);
            return false;
        }
        log(Log.WARN, "Failed to delete exchange account %s (%d)", emailAddress, accountId);
        return false;
    }

    /**
     * Looks up the user name as given first, then with a leading backslash. For example, "jdoe" is
     * tried and then "\jdoe". A result of -1 means neither form matched.
     */
    private long getAccountId(ExchangeAccountPolicy accountPolicy) {
        final String hostname = getHostName();
        long accountId = accountPolicy.getAccountId(domain, userName, hostname);
        log(Log.VERBOSE, "get-account(\"%s\", \"%s\", \"%s\") = %d",
                domain, userName, hostname, accountId);
        if (accountId == -1L) {
            accountId = accountPolicy.getAccountId(domain, "\\" + userName, hostname);
            log(Log.VERBOSE, "get-account(\"%s\", \"%s\", \"%s\") = %d",
                    domain, "\\" + userName, hostname, accountId);
        }
        return accountId;
    }

    private String getHostName() {
        if (hostname == null) {
            hostname = UrlUtils.getHostName(UrlUtils.ensureScheme("https://", rawServerAddress));
        }
        return hostname;
    }

    /**
     * True only when the version is at least 3 but no license is active. Every such case also
     * fails isCompatible, which requires both conditions.
     */
    private boolean isSignatureRequired() {
        return AndroidVersion.sdkInt >= 3 && !Relution.isLicenseActivated();
    }

    // **********************************************************************
    // Policy: overridden members
    // **********************************************************************

    @Override protected void addProperties(Context context, PolicyProperties properties) {

        // The license check runs first, so an unlicensed device shows the license error instead of
        // the generic unsupported note.
        if (isSignatureRequired()) {
            properties.addError(R.string.policy_unsupported_license);
        } else if (!isCompatible()) {
            properties.addInfo(R.string.policy_unsupported);
        } else {
            // These checks are independent. Without admin rights getAccountId returns -1, so a
            // non-admin device gets both errors.
            if (!Relution.isSystemAdmin()) properties.addError(R.string.policy_admin_violation_resolution);
            if (getAccountId() == -1L) properties.addError(R.string.policy_exchange_violation_account);
        }
        if (!TextUtils.isEmpty(displayName)) {
            properties.addInfo(isCompatible(), R.string.policy_exchange_display_name, displayName);
        }
        // If the derived address is empty while the raw value is not, the raw value is shown as an
        // error instead of an info line.
        if (!TextUtils.isEmpty(getServerAddress())) {
            properties.addInfo(isCompatible(), R.string.policy_exchange_server_address, getServerAddress());
        } else if (!TextUtils.isEmpty(rawServerAddress)) {
            properties.addError(R.string.policy_exchange_server_address, rawServerAddress);
        }
        if (!TextUtils.isEmpty(emailAddress)) {
            properties.addInfo(isCompatible(), R.string.policy_exchange_email_address, emailAddress);
        }
    }

    /**
     * Compliance depends only on whether the account lookup finds an account. A non-admin device
     * always gets the missing-account violation, because the lookup returns -1 there.
     */
    @Override protected void checkCompliance(ViolationBuilder violation) {
        if (getAccountId() == -1L) {
            createViolationAccount(violation);
        } else {
            violation.resolve(REASON_RESOLVED);
        }
    }

    /**
     * Order matters. The pending creation is cancelled first, then the queued enable task, then
     * any existing account is deleted. The result of deleteAccount is ignored, so success is
     * reported even when nothing was deleted. Any throwable is routed to callback.failure.
     */
    @Override protected void doDisable(PolicyCallback callback) {
        try {
            cancelAccountCreation();
            Relution.getInstance().getTaskQueue().cancel(getUuid());
            deleteAccount(getAccountId());
            callback.success();
        } catch (Throwable e) {
            callback.failure(e);
        }
    }

    /**
     * The task is queued under the policy UUID so that doDisable can cancel it by the same key.
     */
    @Override protected void doEnable(PolicyCallback callback) {
        final EnterpriseDeviceManager manager = Relution.getEnterpriseDeviceManager();
        final PolicyEnableTask task = new PolicyEnableTask(manager, this, callback);
        Relution.getInstance().getTaskQueue().enqueue(task, getUuid());
    }

    /**
     * Without admin rights, enforcement is handed to DeviceAdminPolicy. Otherwise any pending
     * account is cancelled before apply runs, so it does not start from a half-created account.
     */
    @Override protected void doEnforce(PolicyCallback callback, Context context) {
        if (!Relution.isSystemAdmin()) {
            DeviceAdminPolicy.getInstance().enforce(callback, context);
        } else {
            log(Log.DEBUG, "Asked to resolve Exchange violation, adding account.");
            cancelAccountCreation();
            apply(callback, true);
        }
    }

    /**
     * Only the enabled flag, domain, userName, rawServerAddress and serverPathPrefix are compared.
     * Password, sync and notification settings are ignored. hashCode uses the same fields, and
     * isMergeable relies on this method.
     */
    @Override public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (other instanceof ExchangePolicy) {
            final ExchangePolicy policy = (ExchangePolicy) other;
            return (isEnabled() == policy.isEnabled())
                    && ObjectUtils.equal((Object) this.domain, (Object) policy.domain)
                    && ObjectUtils.equal((Object) this.userName, (Object) policy.userName)
                    && ObjectUtils.equal((Object) this.rawServerAddress, (Object) policy.rawServerAddress)
                    && ObjectUtils.equal((Object) this.serverPathPrefix, (Object) policy.serverPathPrefix);
        }
        return false;
    }

    public boolean getAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    @Override public String getDescription() {
        return getString(R.string.policy_exchange_description, emailAddress);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDomain() {
        return domain;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean getEmailNotificationVibrateAlways() {
        return emailNotificationVibrateAlways;
    }

    public boolean getEmailNotificationVibrateWhenSilent() {
        return emailNotificationVibrateWhenSilent;
    }

    public CertificateModel getIdentityCertificate() {
        return identityCertificate;
    }

    public String getMaxRetrievalSize() {
        return maxRetrievalSize;
    }

    /**
     * Passes displayName to the base naming method.
     */
    @Override public String getName() {
        return getName(displayName);
    }

    /**
     * A missing license takes precedence over the base class's reason for incompatibility.
     */
    @Override public int getNotCompatibleResource() {
        if (isSignatureRequired()) return R.string.policy_unsupported_license;
        return super.getNotCompatibleResource();
    }

    public boolean getNotifyOnNewMail() {
        return notifyOnNewMail;
    }

    public String getPassword() {
        return password;
    }

    public int getPeakDays() {
        return peakDays;
    }

    public int getPeakEndTime() {
        return peakEndTime;
    }

    public int getPeakStartTime() {
        return peakStartTime;
    }

    public String getRoamingSyncSchedule() {
        return roamingSyncSchedule;
    }

    public String getSenderName() {
        return senderName;
    }

    /**
     * Cached like the host name, using toServerAddress on the https-prefixed raw value. It is
     * never recomputed after the first call.
     */
    public String getServerAddress() {
        if (serverAddress == null) {
            serverAddress = UrlUtils.toServerAddress(UrlUtils.ensureScheme("https://", rawServerAddress));
        }
        return serverAddress;
    }

    public String getServerPathPrefix() {
        return serverPathPrefix;
    }

    public String getSignature() {
        return signature;
    }

    public CertificateModel getSigningCertificate() {
        return signingCertificate;
    }

    public boolean getSyncCalendar() {
        return syncCalendar;
    }

    public boolean getSyncContacts() {
        return syncContacts;
    }

    public String getSyncInterval() {
        return syncInterval;
    }

    /**
     * Backed by the peakOffSyncSchedule field.
     */
    public String getSyncIntervalOffPeak() {
        return peakOffSyncSchedule;
    }

    public boolean getSyncNotes() {
        return syncNotes;
    }

    public String getSyncPeriodCalendar() {
        return syncPeriodCalendar;
    }

    public String getSyncPeriodMail() {
        return syncPeriodMail;
    }

    public boolean getSyncTasks() {
        return syncTasks;
    }

    public boolean getUseSSL() {
        return useSSL;
    }

    public boolean getUseTLS() {
        return useTLS;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Uses the same fields as equals, so equal policies hash alike.
     */
    @Override public int hashCode() {
        return ObjectUtils.hashCode(isEnabled(), domain, userName, rawServerAddress, serverPathPrefix);
    }

    @Override public boolean isCompatible() {
        return Relution.isLicenseActivated() && AndroidVersion.sdkInt >= 3;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Forcing is required for the "ENABLED" status, in addition to whatever the base class
     * requires.
     */
    @Override protected boolean isForceRequired(String status) {
        return ObjectUtils.equal((Object) status, "ENABLED") || super.isForceRequired(status);
    }

    /**
     * Two Exchange policies merge only when they target the same account on the same server with
     * the same enabled state.
     */
    @Override public boolean isMergeable(BasePolicy otherPolicy) {
        return equals(otherPolicy);
    }

    public boolean isUserAllowedToSetSyncSettings() {
        return isUserAllowedToSetSyncSettings;
    }

    /**
     * Returns -1 without admin rights and does not query Knox. Callers treat -1 as "no account".
     */
    public long getAccountId() {
        if (!Relution.isSystemAdmin()) {
            return -1L;
        }
        return getAccountId(Relution.getEnterpriseDeviceManager().getExchangeAccountPolicy());
    }

    @Override public int getExplanation() {
        return R.string.policy_exchange_explanation;
    }

    @Override protected boolean isSystemAdminRequired() {
        return true;
    }

    @Override public String getViolationType() {
        return "EXCHANGE_INVALID";
    }
}

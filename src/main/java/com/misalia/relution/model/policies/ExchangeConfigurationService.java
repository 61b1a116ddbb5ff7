/*
 * Manages an Exchange mail account on Samsung Knox devices as a policy. A stored
 * ExchangeConfiguration supplies the account settings, and setExchangeConfiguration derives the
 * hostname and server address that Knox lookups use. Enabling queues an ExchangeAccountTask under
 * the configuration UUID; that task receives this service and its getters. Disabling cancels
 * pending creation, cancels that task and deletes the account. Compliance depends only on whether
 * an account ID other than -1 is found. Enforcing either falls back to device admin, opens the
 * store page for the Samsung email app, or applies the policy again.
 */
package com.misalia.relution.model.policies;

import app.packages.PackageUtils;

import database.AppDatabase;

import app.action.Identifiable;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.kiosk.ExchangeAccountTask;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;

import java.util.Objects;

import app.session.SessionHolder;

import app.resources.ResourceIds;

import platform.AndroidVersion;

import app.net.UrlUtils;

import logging.Logger;

import app.intents.IntentResolver;

public class ExchangeConfigurationService extends AbstractPolicyService {
    public static final String PROTOCOL_VERSION = "12.0";
    /**
     * Whether this package is installed is shown in addProperties. In doEnforce, a missing package
     * opens its store page instead of creating the account.
     */
    private static final String PACKAGE_NAME_SAMSUNG_EMAIL = "com.samsung.android.email.provider";
    private static final String REASON_RESOLVED = "The Exchange account has been created and configured.";
    /**
     * Used by doEnforce when the app is not system admin, so that enforcing goes to device admin
     * rather than to Knox.
     */
    private final DeviceAdminConfigurationService deviceAdminConfigurationService;
    /**
     * Both transient fields come from the raw server address and are only set in
     * setExchangeConfiguration, so they stay null until it runs. The hostname is used for account
     * lookups; the server address is used for pending-account removal and display.
     */
    private transient String hostname;
    private transient String serverAddress;
    /**
     * Starts as an empty object so the delegating getters have something to read before
     * setExchangeConfiguration replaces it.
     */
    private ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();

    public ExchangeConfigurationService(@NonNull SessionHolder sessionHolder, @NonNull AppDatabase appDatabase,
                                        @NonNull DeviceAdminConfigurationService deviceAdminConfigurationService) {
        super(sessionHolder, appDatabase);
        this.deviceAdminConfigurationService = deviceAdminConfigurationService;
    }

    private long getAccountId(@NonNull ExchangeAccountPolicy exchangeAccountPolicy) {
        long accountId = exchangeAccountPolicy.getAccountId(getDomain(), getUserName(), hostname);
        log(Log.VERBOSE, "get-account(\"%s\", \"%s\", \"%s\") = %d", getDomain(), getUserName(), hostname, accountId);
        if (accountId == -1) {
            final String userName = "\\" + getUserName();
            accountId = exchangeAccountPolicy.getAccountId(getDomain(), userName, hostname);
            log(Log.VERBOSE, "get-account(\"%s\", \"%s\", \"%s\") = %d", getDomain(), userName, hostname, accountId);
        }
        return accountId;
    }

    /**
     * Removes an account that Knox is still creating for the current email, user, domain and
     * server address. When AndroidVersion.apiLevel is below 6, it only logs a warning. A
     * SecurityException is logged and swallowed, so callers go on with their next step.
     */
    private void cancelAccountCreation() {
        if (AndroidVersion.apiLevel < 6) {
            log(Log.WARN, "Cannot cancel pending account, unsupported");
            return;
        }
        try {
            final EnterpriseDeviceManager enterpriseDeviceManager = Relution.getEnterpriseDeviceManager();
            final ExchangeAccountPolicy exchangeAccountPolicy = enterpriseDeviceManager.getExchangeAccountPolicy();
            exchangeAccountPolicy.removePendingAccount(getEmailAddress(), getUserName(), getDomain(), serverAddress);
        } catch (SecurityException ex) {
            log(Log.WARN, "Error when trying to remove pending account");
            log(Log.ERROR, ex);
        }
    }

    /**
     * Marks the violation PENDING with a notification and the missing-account resolution, and
     * names the hostname in the reason.
     */
    private void createViolationAccount(@NonNull ViolationBuilder violationBuilder) {
        violationBuilder.setReason("Exchange account for server \"%s\" is missing.", hostname);
        violationBuilder.setResolution(ResourceIds.accountMissing);
        violationBuilder.setStatus("PENDING");
        violationBuilder.setShowNotification(true);
    }

    /**
     * Returns true only when the app is system admin, the ID is not -1 and Knox reports the
     * deletion; a successful deletion is followed by an accounts-changed broadcast. Every other
     * outcome, a SecurityException included, logs and returns false without throwing.
     */
    private boolean deleteAccount(long accountId) {
        if (!Relution.isSystemAdmin()) {
            log(Log.WARN, "Cannot delete Exchange account, not a system administrator.");
            return false;
        }
        if (accountId == -1) {
            log(Log.WARN, "Cannot delete Exchange account, account ID is -1.");
            return false;
        }
        final EnterpriseDeviceManager enterpriseDeviceManager = Relution.getEnterpriseDeviceManager();
        final ExchangeAccountPolicy exchangeAccountPolicy = enterpriseDeviceManager.getExchangeAccountPolicy();
        try {
            if (exchangeAccountPolicy.deleteAccount(accountId)) {
                log(Log.INFO, "Exchange account %s (%d) has been deleted", getEmailAddress(), accountId);
                exchangeAccountPolicy.sendAccountsChangedBroadcast();
                return true;
            }
        } catch (SecurityException ex) {
            log(Log.WARN, "Error when trying to delete account");
            log(Log.ERROR, ex);
            return false;
        }
        log(Log.WARN, "Failed to delete exchange account %s (%d)", getEmailAddress(), accountId);
        return false;
    }

    /**
     * Requires apiLevel of at least 3 and a missing signature permission. isCompatible needs both
     * conditions, so this is the one incompatible case that gets its own message.
     */
    private boolean isSignatureRequired() {
        return AndroidVersion.apiLevel >= 3 && !Relution.hasSignaturePermission();
    }

    /**
     * Starts a VIEW activity in a new task for the given URI string and does nothing if no
     * activity resolves it. ActivityNotFoundException is still caught and logged.
     */
    private void openUri(@NonNull final Context context, @NonNull final String email) {
        try {
            final Uri uri = Uri.parse(email);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            if (!IntentResolver.canResolve(context, intent)) {
                return;
            }
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            Logger.error(e, "Unable to start activity: %s", email);
        }
    }

    private void setHostName() {
        final String url = UrlUtils.buildUrl("https://", exchangeConfiguration.getRawServerAddress());
        hostname = UrlUtils.getHost(url);
    }

    private void setServerAddress() {
        final String url = UrlUtils.buildUrl("https://", exchangeConfiguration.getRawServerAddress());
        serverAddress = UrlUtils.getAddress(url);
    }

    /**
     * A signature error or an incompatibility notice stands alone; only a compatible device gets
     * the admin, email-app and missing-account checks. Display name, server address and email are
     * listed whenever they are set. If a raw address produced no server address, the raw address
     * is shown as an error instead.
     */
    @Override
    protected void addProperties(Context context, PolicyProperties properties) {
        if (isSignatureRequired()) {
            properties.addError(ResourceIds.signatureRequired);
        } else if (!isCompatible()) {
            properties.addInfo(ResourceIds.notCompatible);
        } else {
            if (!Relution.isSystemAdmin()) {
                properties.addError(ResourceIds.notSystemAdmin);
            }
            properties.add(PackageUtils.isPackageInstalled(PACKAGE_NAME_SAMSUNG_EMAIL), ResourceIds.exchangeAppLabel);
            // getAccountId already returns -1 without system admin, so a non-admin device shows
            // both the admin error and the missing-account error.
            if (getAccountId() == -1) {
                properties.addError(ResourceIds.accountMissing);
            }
        }
        if (!TextUtils.isEmpty(getDisplayName())) {
            properties.addInfo(isCompatible(), ResourceIds.displayNameLabel, getDisplayName());
        }
        if (!TextUtils.isEmpty(serverAddress)) {
            properties.addInfo(isCompatible(), ResourceIds.serverAddressLabel, serverAddress);
        } else if (!TextUtils.isEmpty(exchangeConfiguration.getRawServerAddress())) {
            properties.addError(ResourceIds.serverAddressLabel, exchangeConfiguration.getRawServerAddress());
        }
        if (!TextUtils.isEmpty(getEmailAddress())) {
            properties.addInfo(isCompatible(), ResourceIds.emailAddressLabel, getEmailAddress());
        }
    }

    /**
     * A lookup result of -1, which also covers missing admin rights, raises the pending violation;
     * any other ID resolves it.
     */
    @Override
    public void checkCompliance(@NonNull ViolationBuilder violationBuilder) {
        final long accountId = getAccountId();
        if (accountId == -1) {
            createViolationAccount(violationBuilder);
        } else {
            violationBuilder.resolve(REASON_RESOLVED);
        }
    }

    @Override
    public void doDisable(@NonNull ConfigurationCallback configurationCallback) {
        try {
            cancelAccountCreation();
            Relution.getInstance().getTaskQueue().cancel(getUuid());
            deleteAccount(getAccountId());
            configurationCallback.success();
        } catch (Throwable e) {
            configurationCallback.failure(e);
        }
    }

    @Override
    public void doEnable(@NonNull ConfigurationCallback configurationCallback) {
        final EnterpriseDeviceManager enterpriseDeviceManager = Relution.getEnterpriseDeviceManager();
        final ExchangeAccountTask exchangeAccountTask = new ExchangeAccountTask(enterpriseDeviceManager, this, configurationCallback);
        Relution.getInstance().getTaskQueue().enqueue(exchangeAccountTask, getUuid());
    }

    @Override
    public void doEnforce(@NonNull ConfigurationCallback configurationCallback, Context context) {
        if (!Relution.isSystemAdmin()) {
            deviceAdminConfigurationService.enforce(configurationCallback, context);
            return;
        }
        if (!PackageUtils.isPackageInstalled(PACKAGE_NAME_SAMSUNG_EMAIL)) {
            // Success is reported right after the store page is requested, without waiting for the
            // app to be installed.
            openUri(context, "market://details?id=" + PACKAGE_NAME_SAMSUNG_EMAIL);
            configurationCallback.success();
            return;
        }
        log(Log.DEBUG, "Asked to resolve Exchange violation, adding account.");
        cancelAccountCreation();
        apply(configurationCallback, true);
    }

    public boolean getAcceptAllCertificates() {
        return exchangeConfiguration.getAcceptAllCertificates();
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.descriptionFormat, getEmailAddress());
    }

    public String getDisplayName() {
        return exchangeConfiguration.getDisplayName();
    }

    public String getDomain() {
        return exchangeConfiguration.getDomain();
    }

    @Override
    public int getExplanation() {
        return ResourceIds.explanation;
    }

    public String getEmailAddress() {
        return exchangeConfiguration.getEmailAddress();
    }

    public boolean getEmailNotificationVibrateAlways() {
        return exchangeConfiguration.getEmailNotificationVibrateAlways();
    }

    public boolean getEmailNotificationVibrateWhenSilent() {
        return exchangeConfiguration.getEmailNotificationVibrateWhenSilent();
    }

    public CertificateModel getIdentityCertificate() {
        return exchangeConfiguration.getIdentityCertificate();
    }

    public String getMaxRetrievalSize() {
        return exchangeConfiguration.getMaxRetrievalSize();
    }

    @Override
    public String getName() {
        return getName(getDisplayName());
    }

    @Override
    public int getNameResId() {
        return exchangeConfiguration.getNameResId();
    }

    @Override
    public int getNotCompatibleResource() {
        if (isSignatureRequired()) {
            return ResourceIds.signatureRequired;
        }
        return super.getNotCompatibleResource();
    }

    public boolean getNotifyOnNewMail() {
        return exchangeConfiguration.getNotifyOnNewMail();
    }

    public String getPassword() {
        return exchangeConfiguration.getPassword();
    }

    public int getPeakDays() {
        return exchangeConfiguration.getPeakDays();
    }

    public int getPeakEndTime() {
        return exchangeConfiguration.getPeakEndTime();
    }

    public int getPeakStartTime() {
        return exchangeConfiguration.getPeakStartTime();
    }

    public String getRoamingSyncSchedule() {
        return exchangeConfiguration.getRoamingSyncSchedule();
    }

    public String getSenderName() {
        return exchangeConfiguration.getSenderName();
    }

    /**
     * Unlike the other delegating getters, this returns the derived transient field rather than a
     * value read from the configuration.
     */
    public String getServerAddress() {
        return serverAddress;
    }

    public String getServerPathPrefix() {
        return exchangeConfiguration.getServerPathPrefix();
    }

    public String getSignature() {
        return exchangeConfiguration.getSignature();
    }

    public CertificateModel getSigningCertificate() {
        return exchangeConfiguration.getSigningCertificate();
    }

    public boolean getSyncCalendar() {
        return exchangeConfiguration.getSyncCalendar();
    }

    public boolean getSyncContacts() {
        return exchangeConfiguration.getSyncContacts();
    }

    public String getSyncInterval() {
        return exchangeConfiguration.getSyncInterval();
    }

    public String getSyncIntervalOffPeak() {
        return exchangeConfiguration.getSyncIntervalOffPeak();
    }

    public boolean getSyncNotes() {
        return exchangeConfiguration.getSyncNotes();
    }

    public String getSyncPeriodCalendar() {
        return exchangeConfiguration.getSyncPeriodCalendar();
    }

    public String getSyncPeriodMail() {
        return exchangeConfiguration.getSyncPeriodMail();
    }

    public boolean getSyncTasks() {
        return exchangeConfiguration.getSyncTasks();
    }

    public boolean getUseSSL() {
        return exchangeConfiguration.getUseSSL();
    }

    public boolean getUseTLS() {
        return exchangeConfiguration.getUseTLS();
    }

    public String getUserName() {
        return exchangeConfiguration.getUserName();
    }

    @Override
    public String getUuid() {
        return exchangeConfiguration.getUuid();
    }

    @Override
    public String getViolationType() {
        return "EXCHANGE_INVALID";
    }

    @Override
    public boolean isCompatible() {
        return Relution.hasSignaturePermission() && AndroidVersion.apiLevel >= 3;
    }

    public boolean isDefault() {
        return exchangeConfiguration.isDefault();
    }

    @Override
    public boolean isEnabled() {
        return exchangeConfiguration.getEnabled();
    }

    @Override
    protected boolean isForceRequired(final String status) {
        if (Objects.equals(status, "ENABLED")) return true;
        return super.isForceRequired(status);
    }

    @Override
    public boolean isMergeable(Identifiable identifiable) {
        if (!(identifiable instanceof ExchangeConfiguration)) return false;
        final ExchangeConfiguration exchangeConfiguration = (ExchangeConfiguration) identifiable;
        return this.isEnabled() == exchangeConfiguration.getEnabled()
                && Objects.equals(this.exchangeConfiguration.getDomain(), exchangeConfiguration.getDomain())
                && Objects.equals(this.exchangeConfiguration.getUserName(), exchangeConfiguration.getUserName())
                && Objects.equals(this.exchangeConfiguration.getRawServerAddress(), exchangeConfiguration.getRawServerAddress())
                && Objects.equals(this.exchangeConfiguration.getServerPathPrefix(), exchangeConfiguration.getServerPathPrefix());
    }

    public boolean isUserAllowedToSetSyncSettings() {
        return exchangeConfiguration.isUserAllowedToSetSyncSettings();
    }

    /**
     * The derived fields must be recomputed after every replacement, because lookups, removal and
     * display read them and not the raw address.
     */
    public void setExchangeConfiguration(ExchangeConfiguration exchangeConfiguration) {
        this.exchangeConfiguration = exchangeConfiguration;
        setHostName();
        setServerAddress();
    }

    @Override
    protected boolean isSystemAdminRequired() {
        return true;
    }

    /**
     * @return Id of configured account -1 if account is not configured yet or no system admin
     */
    public long getAccountId() {
        // The admin check comes before any Knox policy is requested, so without admin rights this
        // returns -1 without touching Knox.
        if (!Relution.isSystemAdmin()) return -1;
        return getAccountId(Relution.getEnterpriseDeviceManager().getExchangeAccountPolicy());
    }
}

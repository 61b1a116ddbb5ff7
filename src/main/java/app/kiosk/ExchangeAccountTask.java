/*
 * Creates or updates an ExchangeAccount through the device manager's ExchangeAccountPolicy, using
 * values from a configuration service. execute starts loading the identity and signing
 * certificates and waits until both have been handled. It then builds a new account from the full
 * configuration when the stored id is -1, or applies a subset of settings to the existing account.
 * The certificate loader reports back through this object's two listener methods. These store the
 * identity certificate's bytes or the load error, and count down a latch shared with execute.
 */
package app.kiosk;

import android.text.TextUtils;

import app.device.CertificateLoader;
import app.exchange.RetrievalSizes;
import app.exchange.RoamingSchedules;
import app.exchange.SyncIntervals;
import app.exchange.SyncPeriods;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.relution.model.policies.ExchangeConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.accounts.ExchangeAccount;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;

import java.util.concurrent.CountDownLatch;

public class ExchangeAccountTask extends Task3 implements CertificateLoader.CertificateListener {

    private final ExchangeConfigurationService config;
    private final EnterpriseDeviceManager deviceManager;
    /**
     * Count of two, one per certificate. loadCertificate counts down itself for a missing or
     * unavailable certificate; otherwise a loader callback does.
     */
    private final CountDownLatch certsLatch;
    /**
     * Package-private and not final so that ExchangeTaskBase.setCertificateLoader can assign it.
     * It must be set before execute reaches loadCertificate.
     */
    CertificateLoader certificateLoader;
    private Throwable certError;
    /**
     * Holds bytes of the identity certificate only. It stays null when there is none, and that
     * null is still passed on to the account.
     */
    private byte[] certData;

    public ExchangeAccountTask(EnterpriseDeviceManager deviceManager, ExchangeConfigurationService config, Callback callback) {
        super(callback);
        this.certsLatch = new CountDownLatch(2);

        Relution.getInstance().getAppComponent().inject(this);

        this.config = config;
        this.deviceManager = deviceManager;

    }

    private void applyAccountSettings(long accountId, ExchangeAccountPolicy accountPolicy) {

        applyDisplayName(accountId, accountPolicy);
        applyCredentials(accountId, accountPolicy);
        applySignature(accountId, accountPolicy);
        applySslSettings(accountId, accountPolicy);

        // Sync settings are written only when the user may not set them, so an update leaves the
        // user's own sync choices alone otherwise.
        if (!config.isUserAllowedToSetSyncSettings()) {
            applySyncSettings(accountId, accountPolicy);
        }

        // One broadcast is sent after all setters have run.
        accountPolicy.sendAccountsChangedBroadcast();

    }

    private void applyCredentials(long accountId, ExchangeAccountPolicy accountPolicy) {

        if (config.isDefault()) {
            accountPolicy.setAsDefaultAccount(accountId);
        }

        // A null or empty password leaves the account's stored password unchanged.
        if (!TextUtils.isEmpty(config.getPassword())) {
            accountPolicy.setPassword(config.getPassword(), accountId);
        }

        String password = null;
        CertificateModel identityCertificate = config.getIdentityCertificate();
        if (identityCertificate != null) {
            password = identityCertificate.getPassword();
        }
        // Unlike the other setters, this call runs unconditionally. Without an identity
        // certificate, both certData and password are null here.
        accountPolicy.setClientAuthCert(certData, password, accountId);

    }

    private void applyDisplayName(long accountId, ExchangeAccountPolicy accountPolicy) {

        if (!TextUtils.isEmpty(config.getDisplayName())) {
            accountPolicy.setAccountName(config.getDisplayName(), accountId);
        }

    }

    private void applySslSettings(long accountId, ExchangeAccountPolicy accountPolicy) {
        accountPolicy.setSSL(config.getUseSSL(), accountId);
        accountPolicy.setAcceptAllCertificates(config.getAcceptAllCertificates(), accountId);
    }

    private void applySignature(long accountId, ExchangeAccountPolicy accountPolicy) {
        if (!TextUtils.isEmpty(config.getSignature())) {
            accountPolicy.setSignature(config.getSignature(), accountId);
        }
    }

    private void applySyncSettings(long accountId, ExchangeAccountPolicy accountPolicy) {

        accountPolicy.setDataSyncs(config.getSyncCalendar(),
                config.getSyncContacts(), config.getSyncTasks(), config.getSyncNotes(), accountId);

        accountPolicy.setSyncSchedules(SyncIntervals.convert(config.getSyncInterval()),
                SyncIntervals.convert(config.getSyncIntervalOffPeak()), RoamingSchedules.convert(config.getRoamingSyncSchedule()),
                accountId);

        accountPolicy.setSyncPeakTimings(config.getPeakDays(), config.getPeakStartTime(),
                config.getPeakEndTime(), accountId);

        accountPolicy.setAlwaysVibrateOnEmailNotification(
                config.getEmailNotificationVibrateAlways(), accountId);

    }

    private void createAccount(ExchangeAccountPolicy accountPolicy) {

        String password = null;
        CertificateModel identityCertificate = config.getIdentityCertificate();
        if (identityCertificate != null) {
            password = identityCertificate.getPassword();
        }

        // A new account is always built with every field, including the sync fields, regardless of
        // isUserAllowedToSetSyncSettings.
        ExchangeAccount account = new ExchangeAccount(config.getEmailAddress(),
                config.getUserName(), config.getDomain(), config.getServerAddress(),
                config.getPassword());

        account.isDefault = config.isDefault();
        account.protocolVersion = "12.0";
        account.retrivalSize = RetrievalSizes.convert(config.getMaxRetrievalSize());
        account.serverPathPrefix = config.getServerPathPrefix();
        account.useSSL = config.getUseSSL();
        account.displayName = config.getDisplayName();
        account.senderName = config.getSenderName();
        account.signature = config.getSignature();
        account.syncLookback = SyncPeriods.convert(config.getSyncPeriodMail());
        account.syncInterval = SyncIntervals.convert(config.getSyncInterval());
        // The account stores these two flags as ints: true becomes 1 and false becomes 0.
        account.syncCalendar = config.getSyncCalendar() ? 1 : 0;
        account.syncContacts = config.getSyncContacts() ? 1 : 0;
        account.periodCalendar = SyncPeriods.convert(config.getSyncPeriodCalendar());
        account.roamingSchedule = RoamingSchedules.convert(config.getRoamingSyncSchedule());
        account.peakStartTime = config.getPeakStartTime();
        account.peakEndTime = config.getPeakEndTime();
        account.peakDays = config.getPeakDays();
        account.offPeak = SyncIntervals.convert(config.getSyncIntervalOffPeak());
        account.isNotify = config.getNotifyOnNewMail();
        account.emailNotificationVibrateAlways = config.getEmailNotificationVibrateAlways();
        account.acceptAllCertificates = config.getAcceptAllCertificates();
        account.certificateData = certData;
        account.certificatePassword = password;

        accountPolicy.addNewAccount(account);
        accountPolicy.sendAccountsChangedBroadcast();

    }

    /**
     * A null or unavailable certificate counts down immediately. Otherwise the count-down comes
     * from onCertificateLoaded or onCertificateUnavailable.
     */
    private void loadCertificate(CertificateModel certificate) {
        if (certificate == null || !certificate.isAvailable()) {
            certsLatch.countDown();
            return;
        }
        certificateLoader.loadCertificate(certificate, this);
    }

    @Override
    protected DownloadError execute() throws InterruptedException {

        loadCertificate(config.getIdentityCertificate());
        loadCertificate(config.getSigningCertificate());

        // This runs before waiting, so it only sees an error already reported by a callback that
        // ran during loadCertificate. The second check after the account step sees later ones.
        if (certError != null) {
            return DownloadError.failure(certError);
        }
        // No timeout is set, so the task blocks until both certificates have been handled.
        certsLatch.await();

        ExchangeAccountPolicy policy = deviceManager.getExchangeAccountPolicy();
        long accountId = config.getAccountId();

        // no existing account yet
        if (accountId == -1L) {
            createAccount(policy);
        } else {
            applyAccountSettings(accountId, policy);
        }

        // When a load fails after the early check, the account is still created or updated first,
        // and the failure is returned afterwards.
        if (certError != null) {
            return DownloadError.failure(certError);
        }
        return DownloadError.completed();
    }

    @Override
    public void onCertificateLoaded(CertificateModel certificate, byte[] certData) {
        // Only the identity certificate's bytes are kept. Loading the signing certificate counts
        // down the latch, but its bytes are dropped.
        if (certificate.equals(config.getIdentityCertificate())) {
            this.certData = certData;
        }
        certsLatch.countDown();
    }

    @Override
    public void onCertificateUnavailable(CertificateModel certificate, Throwable error) {
        // If both loads fail, the second error replaces the first.
        certError = error;
        certsLatch.countDown();
    }
}

/*
 * Checks, applies and reports a Wi-Fi network policy. Results go to a ViolationBuilder for
 * compliance and to PolicyProperties for display. Enabling first tests whether the network already
 * exists: as a Knox Wi-Fi profile on Knox 11+, as one of this app's network suggestions on Android
 * 11+, or through the NetworkStatus lookup below Android 10. It queues an ApplyWifiPolicyTask only
 * when that test fails, while disabling always queues one. The task reports back through onSuccess
 * or onFailure, which clear or store mError and rerun the compliance check. mError decides the
 * violation reason, notice resource, displayed errors and whether the violation is resolvable.
 */
package com.misalia.relution.model.policies;

import app.util.StringUtils2;

import database.AppDatabase;

import app.device.NetworkStatus;

import com.misalia.relution.model.security.PasscodeChecker;
import app.session.SessionHolder;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.packages.ErrorMatcher;
import app.resources.ResourceIds;
import platform.AndroidVersion;
import app.logging.Logger2;

import com.misalia.io.InvalidHashCodeException;
import com.misalia.io.OutOfSpaceException;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.tasks.ApplyWifiPolicyTask;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task;
import com.samsung.android.knox.EnterpriseDeviceManager;

import java.security.cert.CertificateException;
import java.util.Objects;

public class WifiConfigurationService
        extends AbstractWifiConfigurationService
        implements Task.Callback<Void>
{
    /**
     * Reason texts handed to ViolationBuilder.setReason. Those containing %s are formatted with
     * the arguments passed alongside, either the SSID or an error message.
     */
    private static final String REASON_APP_DISALLOWED = "The user has disable Wi-Fi suggestions for the app.";
    private static final String REASON_CERTIFICATE_DOWNLOAD_FAILED = "Failed to download certificate (%s).";
    private static final String REASON_CERTIFICATE_INVALID = "Certificate for Wi-Fi is invalid, must be X.509 (%s).";
    private static final String REASON_EAP_UNSUPPORTED = "Wi-Fi with EAP encryption requires Android 4.3 or newer.";
    private static final String REASON_INVALID = "Wi-Fi configuration is invalid: %s.";
    private static final String REASON_NO_PASSWORD = "Wi-Fi configuration with certificate requires a passcode.";
    private static final String REASON_RESOLVED = "Wireless network \"%s\" has been configured.";
    private static final String REASON_WI_FI_DISABLED = "The wireless network adapter is disabled.";
    private static final String REASON_WI_FI_MISSING = "Wi-Fi configuration \"%s\" is missing.";

    /**
     * Cause of the last failed ApplyWifiPolicyTask. It is null before any task has finished and
     * after a successful one. Most reporting methods below test it first, so a stale error keeps
     * being reported until the next task result arrives.
     */
    private Throwable mError;

    public WifiConfigurationService(@NonNull SessionHolder session, @NonNull AppDatabase database)
    {
        super(session, database);
    }

    /**
     * Certificate problems are only a NOTICE without notification. checkCompliance fills the %s
     * with the SSID for a CertificateException and with the exception message for a rejected CA
     * certificate.
     */
    private void createViolationCertificate(@NonNull ViolationBuilder builder, Object... arguments)
    {
        builder.setReason(REASON_CERTIFICATE_INVALID, arguments);
        builder.setStatus("NOTICE");
        builder.setShowNotification(false);
    }

    /**
     * A failed download stays PENDING, notifies the user and points at configuring the network, so
     * applying again can clear it.
     */
    private void createViolationCertificateDownload(@NonNull ViolationBuilder builder,
            Object... arguments)
    {
        builder.setReason(REASON_CERTIFICATE_DOWNLOAD_FAILED, arguments);
        builder.setResolution(ResourceIds.wifiNetworkConfigured);
        builder.setStatus("PENDING");
        builder.setShowNotification(true);
    }

    /**
     * The network was not found on the device; the SSID fills the %s, e.g. "Office" gives: Wi-Fi
     * configuration "Office" is missing.
     */
    private void createViolationMissing(@NonNull ViolationBuilder builder)
    {
        builder.setReason(REASON_WI_FI_MISSING, wifiConfiguration.getSsid());
        builder.setResolution(ResourceIds.wifiNetworkConfigured);
        builder.setStatus("PENDING");
        builder.setShowNotification(true);
    }

    /**
     * Set while the policy needs a passcode that the device lacks; no resolution is attached,
     * unlike the missing-network case.
     */
    private void createViolationPasscode(@NonNull ViolationBuilder builder)
    {
        builder.setReason(REASON_NO_PASSWORD);
        builder.setStatus("PENDING");
        builder.setShowNotification(false);
    }

    /**
     * Fallback for any stored error not matched by a more specific branch; the throwable's message
     * is inserted into REASON_INVALID.
     */
    private void createViolationSanity(@NonNull ViolationBuilder builder,
            @NonNull Throwable throwable)
    {
        builder.setReason(REASON_INVALID, throwable.getMessage());
        builder.setStatus("NOTICE");
        builder.setShowNotification(false);
    }

    /**
     * Knox is tested before the Android version, so a Knox 11+ device uses the Knox profile lookup
     * even on Android 11+. Below Android 10 the single-argument overload judges the network found
     * by SSID.
     */
    private boolean isValidNetwork(@NonNull String ssid, @Nullable String password)
    {
        boolean ret = false;
        if(AndroidVersion.knoxVersion >= 11)
        {
            final EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
            if(edm != null && edm.getWifiPolicy() != null)
            {
                // The Knox lookup matches by SSID only; the password argument is not compared on
                // this path.
                ret = edm.getWifiPolicy().getWifiProfile(ssid) != null;
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            // WifiManager.getNetworkSuggestions lists only suggestions added by the calling app,
            // so networks configured by the user or other apps are not found here.
            final WifiManager manager = (WifiManager) Relution.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // found by ssid and passphrase that is already configured
            ret = manager.getNetworkSuggestions()
                .stream()
                .anyMatch(suggestion -> isSuggestionMatching(ssid, password, suggestion));
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 has no getNetworkSuggestions (added in API 30), so the network is
            // reported as not configured. checkCompliance gives this case a separate notice before
            // its missing-network branch.
            ret = false;
        }
        else
        {
            ret = isValidNetwork(NetworkStatus.getInstance().findNetworkBySsid(ssid));
        }
        return ret;
    }

    /**
     * Both SSID and passphrase must be equal. Objects.equals treats two nulls as equal, so a null
     * password matches only a suggestion without passphrase: "Office"/null matches a suggestion
     * with no passphrase but not one with "secret".
     */
    private static boolean isSuggestionMatching(@NonNull String ssid, @Nullable String password,
            WifiNetworkSuggestion suggestion)
    {
        final boolean ssidMatches = Objects.equals(suggestion.getSsid(), ssid);
        final boolean passwordMatches = Objects.equals(suggestion.getPassphrase(), password);
        return ssidMatches && passwordMatches;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addProperties(@NonNull Context context, @NonNull PolicyProperties properties)
    {
        // Only the first matching branch adds a status row. Network presence is checked only while
        // Wi-Fi is enabled, so with the adapter off the network is shown as configured.
        if(ErrorMatcher.matches(mError, ApplyWifiPolicyTask.WifiManagerStatusException.class) && ((ApplyWifiPolicyTask.WifiManagerStatusException)mError).errorCode == 2)
        {
            properties.addError(ResourceIds.wifiSuggestionsDisallowed);
        }
        else if(ErrorMatcher.matches(mError, InvalidHashCodeException.class) || ErrorMatcher.matches(mError, OutOfSpaceException.class))
        {
            properties.addError(ResourceIds.wifiCertificateDownloadFailed, mError.getMessage());
        }
        else if(NetworkStatus.getInstance().isWifiEnabled() && !isValidNetwork(wifiConfiguration.getSsid(), wifiConfiguration.getPassword()))
        {
            properties.addError(ResourceIds.wifiNetworkConfigured);
        }
        else
        {
            properties.add(ResourceIds.wifiNetworkConfigured);
        }
        // The passcode row appears only when the policy requires a passcode, as an error if none
        // is set and as satisfied otherwise.
        if(isPasscodeRequired() && !PasscodeChecker.isPasscodeSet(context))
        {
            properties.addError(ResourceIds.passcodeRequired);
        }
        else if(isPasscodeRequired())
        {
            properties.add(ResourceIds.passcodeRequired);
        }
        if(!TextUtils.isEmpty(wifiConfiguration.getSsid()))
        {
            properties.addInfo(ResourceIds.wifiSsid, wifiConfiguration.getSsid());
        }
        properties.addInfo(getEncryptionResource());
        if(wifiConfiguration.getEapMethod() != null)
        {
            properties.addInfo(ResourceIds.wifiEapMethod, wifiConfiguration.getEapMethod());
        }
        // A phase-2 method is shown only for PEAP or TTLS and only when one is configured.
        if((Objects.equals(wifiConfiguration.getEapMethod(), "PEAP")
                || Objects.equals(wifiConfiguration.getEapMethod(), "TTLS"))
                && wifiConfiguration.getPhase2Method() != null)
        {
            properties.addInfo(ResourceIds.wifiPhase2Method, wifiConfiguration.getPhase2Method());
        }
        if(wifiConfiguration.getCaCertificate() != null)
        {
            // The leading boolean passes whether the certificate is available, so the row can
            // reflect that state alongside its name.
            properties.addInfo(wifiConfiguration.getCaCertificate().isAvailable(),
                    ResourceIds.wifiCaCertificate, wifiConfiguration.getCaCertificate().getName());
        }
        if(wifiConfiguration.getUserAuthKeyStore() != null)
        {
            properties.addInfo(wifiConfiguration.getUserAuthKeyStore().isAvailable(),
                    ResourceIds.wifiUserKeyStore, wifiConfiguration.getUserAuthKeyStore().getName());
        }
        // STATIC shows host and port, PAC shows the PAC URL. Any other type shows neither, but the
        // exclusion list below is still shown.
        if(getProxy() != null && Objects.equals(getProxy().getType(), "STATIC"))
        {
            properties.addInfo(ResourceIds.wifiProxyStatic, getProxy().getHost(), getProxy().getPort());
        }
        else if(getProxy() != null && Objects.equals(getProxy().getType(), "PAC"))
        {
            properties.addInfo(ResourceIds.wifiProxyPac, getProxy().getPacUrl());
        }
        if(getProxy() != null && getProxy().getExclusionList() != null
                && getProxy().getExclusionList().size() > 0)
        {
            // Exclusion entries are joined with commas, e.g. ["a.local", "b.local"] becomes
            // "a.local,b.local".
            properties.addInfo(ResourceIds.wifiProxyExclusionList, StringUtils2.join(getProxy().getExclusionList(), ","));
        }
    }

    /**
     * Shows whether this entity can resolve its violation.
     * @return {@code true} if this policy can be actively applied to fix a violation
     */
    @Override
    public boolean canResolveViolation()
    {
        // Suggestions disallowed (errorCode 2) cannot be fixed by applying again. Android 10
        // without Knox (knoxVersion -1) is reported resolvable even though presence cannot be
        // verified there.
        boolean ret = true;
        if(ErrorMatcher.matches(mError, ApplyWifiPolicyTask.WifiManagerStatusException.class) && ((ApplyWifiPolicyTask.WifiManagerStatusException)mError).errorCode == 2)
        {
            ret = false;
        }
        else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && AndroidVersion.knoxVersion == -1)
        {
            ret = true;
        }
        else
        {
            ret = super.canResolveViolation();
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkCompliance(@NonNull ViolationBuilder builder)
    {
        final Relution relution = Relution.getInstance();
        // Computed before any branch, so the device lookup runs even when an earlier branch
        // decides the result.
        final boolean configured = isValidNetwork(wifiConfiguration.getSsid(),
                wifiConfiguration.getPassword());
        // A disabled adapter marks the violation inactive but does not stop the checks below,
        // which still set reason and status.
        if(!NetworkStatus.getInstance().isWifiEnabled())
        {
            builder.setInactive(REASON_WI_FI_DISABLED);
        }
        // Branch order sets priority: disallowed suggestions, then missing passcode, certificate
        // errors, download errors, any other stored error, the Android 10 notice and the missing
        // network. Only when all of these are absent is the violation resolved.
        if(ErrorMatcher.matches(mError, ApplyWifiPolicyTask.WifiManagerStatusException.class)
                && ((ApplyWifiPolicyTask.WifiManagerStatusException)mError).errorCode == 2)
        {
            builder.setResolution(ResourceIds.wifiSuggestionsDisallowed);
            builder.setStatus("VIOLATED");
            builder.setReason(REASON_APP_DISALLOWED);
            builder.setShowNotification(true);
        }
        else if(isPasscodeRequired() && !PasscodeChecker.isPasscodeSet(relution))
        {
            createViolationPasscode(builder);
        }
        else if(ErrorMatcher.matches(mError, CertificateException.class))
        {
            createViolationCertificate(builder, wifiConfiguration.getSsid());
        }
        else if(ErrorMatcher.matchesMessage(mError, IllegalArgumentException.class,
                "Not a CA certificate"))
        {
            createViolationCertificate(builder, mError.getMessage());
        }
        else if(ErrorMatcher.matches(mError, InvalidHashCodeException.class)
                || ErrorMatcher.matches(mError, OutOfSpaceException.class))
        {
            createViolationCertificateDownload(builder, mError.getMessage());
        }
        else if(mError != null)
        {
            createViolationSanity(builder, mError);
        }
        else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && AndroidVersion.knoxVersion == -1)
        {
            builder.setReason("Android 10 cannot test whether Wi-Fi suggestion has been made");
            builder.setStatus("NOTICE");
            builder.setShowNotification(false);
        }
        else if(!configured)
        {
            createViolationMissing(builder);
        }
        else
        {
            builder.resolve(REASON_RESOLVED, wifiConfiguration.getSsid());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createViolationNotCompatible(@NonNull ViolationBuilder builder)
    {
        builder.setReason(REASON_EAP_UNSUPPORTED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createViolationStatusDisabled(@NonNull ViolationBuilder builder,
            @NonNull PolicyState state)
    {
        // The detailed compliance result replaces the generic disabled violation only when the
        // target status is ENABLED and a task error is stored.
        if(!state.isTargetStatus("ENABLED") || mError == null)
        {
            super.createViolationStatusDisabled(builder, state);
        }
        else
        {
            checkCompliance(builder);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doDisable(@NonNull ConfigurationCallback callback)
    {
        // Registering this service as result listener makes the task outcome reach onSuccess or
        // onFailure. The second constructor argument is false here and true in doEnable.
        callback.setResultListener(this);
        final ApplyWifiPolicyTask task = new ApplyWifiPolicyTask(this, false, callback);
        Relution.getInstance().getTaskManager().enqueue(task);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doEnable(@NonNull ConfigurationCallback callback)
    {
        callback.setResultListener(this);
        // A network that is already present completes the callback without queuing a task.
        if(isValidNetwork(wifiConfiguration.getSsid(), wifiConfiguration.getPassword()))
        {
            callback.success();
        }
        else
        {
            final ApplyWifiPolicyTask task = new ApplyWifiPolicyTask(this, true, callback);
            Relution.getInstance().getTaskManager().enqueue(task);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doEnforce(@NonNull ConfigurationCallback callback, @NonNull Context context)
    {
        // A missing required passcode is handled first by opening the system screen for setting a
        // new password. The callback is completed without applying the network, so the policy is
        // applied on a later enforcement.
        if(isPasscodeRequired() && !PasscodeChecker.isPasscodeSet(context))
        {
            try
            {
                final Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                callback.completed();
                return;
            }
            catch(ActivityNotFoundException e)
            {
                // With no activity to handle the request, the network is still applied below.
                Logger2.error(e, "Unable to start passcode activity");
            }
        }
        apply(callback, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCompatibilityLevel()
    {
        // Level 2 covers the same two cases in which isValidNetwork can query the device (Knox 11+
        // or Android 11+). Android 10 gets 1 and older versions defer to the parent.
        if(AndroidVersion.knoxVersion >= 11 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            return 2;
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return 1;
        }
        return super.getCompatibilityLevel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNotCompatibleResource()
    {
        // Android 10 and newer without Knox (knoxVersion -1) use a Wi-Fi specific incompatibility
        // text.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P && AndroidVersion.knoxVersion == -1)
        {
            return ResourceIds.wifiNotCompatible;
        }
        return super.getNotCompatibleResource();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNoticeResource()
    {
        // On Android 10+ a WifiManagerStatusException supplies its own resource. Otherwise
        // certificate errors map to the invalid-certificate text, any other error maps to invalid
        // configuration, and no error defers to the parent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ErrorMatcher.matches(mError, ApplyWifiPolicyTask.WifiManagerStatusException.class))
        {
            return ((ApplyWifiPolicyTask.WifiManagerStatusException)mError).getResource();
        }
        else if(ErrorMatcher.matches(mError, CertificateException.class))
        {
            return ResourceIds.wifiCertificateInvalid;
        }
        else if(ErrorMatcher.matchesMessage(mError, IllegalArgumentException.class,
                "Not a CA certificate"))
        {
            return ResourceIds.wifiCertificateInvalid;
        }
        else if(mError != null) {
            return ResourceIds.wifiConfigurationInvalid;
        }
        return super.getNoticeResource();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailure(@NonNull Task task, @NonNull DownloadError error)
    {
        // The cause of the download error is stored before the check reruns, so the new compliance
        // result reflects this failure.
        mError = error.getCause();
        checkCompliance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(@NonNull Task task, Void aVoid)
    {
        // Clearing the error lets the compliance check fall through to the network lookup and
        // resolve the violation.
        mError = null;
        checkCompliance();
    }
}

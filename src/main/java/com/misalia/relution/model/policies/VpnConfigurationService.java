/*
 * Applies a VPN policy through Samsung Knox. setVpnConfiguration stores the configuration and
 * collects each profile's CA and user certificates into certificateMap. Enabling queues one
 * certificate task per entry and creates the VPN profiles and restriction settings only after
 * every task has reported back; disabling deletes the profiles, resets the restrictions and queues
 * uninstall tasks. Compliance checks and the property list both compare configured profile and
 * certificate names with what Knox reports as installed. vpnConfiguration and certificateMap are
 * the shared state, and certificateMap stays empty until setVpnConfiguration has been given a
 * configuration that differs from the current one.
 */
package com.misalia.relution.model.policies;

import com.misalia.relution.model.security.PasscodeChecker;
import app.session.SessionHolder;

import app.callbacks.AbortCallback;

import database.AppDatabase;

import platform.AndroidVersion;

import app.action.Identifiable;
import app.packages.ErrorMatcher;
import res.R;

import app.logging.Logger2;

import maps.MapFactory;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.entities.mdm.ViolationDetailsError;
import com.misalia.relution.model.entities.mdm.ViolationDetailsVpnPolicy;
import com.misalia.relution.model.entities.mdm.VpnProfile;
import com.misalia.relution.model.policies.results.CertificatePolicyState;
import com.misalia.relution.model.policies.tasks.CertificatePolicyTask;
import com.misalia.threading.DownloadError;
import com.misalia.threading.TaskQueue;
import com.misalia.threading.Task3;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.keystore.CertificateInfo;
import com.samsung.android.knox.keystore.CertificateProvisioning;
import com.samsung.android.knox.net.vpn.VpnAdminProfile;
import com.samsung.android.knox.net.vpn.VpnPolicy;

import java.util.Objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VpnConfigurationService extends AbstractPolicyService
{
    /**
     * Shared by both resolved outcomes in checkCompliance: no profiles or locked keyguard, and
     * nothing missing.
     */
    private static final String REASON_RESOLVED = "VPN profiles have been configured.";

    /**
     * Keys are the certificates referenced by the current profiles. Each value is the state object
     * handed to that certificate's task, which checkCompliance later reads for its error. Rebuilt
     * only by setCertificates.
     */
    private Map<CertificateModel, CertificatePolicyState> certificateMap = Collections.emptyMap();
    /**
     * Starts as an empty configuration, so the getters and loops work before any policy has been
     * assigned.
     */
    private VpnConfiguration vpnConfiguration = new VpnConfiguration();

    public VpnConfigurationService(SessionHolder sessionHolder, AppDatabase appDatabase)
    {
        super(sessionHolder, appDatabase);
    }

    /**
     * Builds one CertificatePolicyTask per map entry, all reporting to the same listener, and
     * hands each task to abortCallback. The callback decides what happens next: doEnable enqueues
     * the task as is, and doDisable first switches it to uninstall.
     */
    private void forEachCertificate(
        Map<CertificateModel, CertificatePolicyState> certificates,
        CompletionListener listener,
        AbortCallback abortCallback)
    {
        CertificateProvisioning certificateProvisioning = Relution.getEnterpriseDeviceManager().getCertificateProvisioning();

        for (Map.Entry<CertificateModel, CertificatePolicyState> entry : certificates.entrySet())
        {
            CertificateModel certificateModel = entry.getKey();
            CertificatePolicyState certificateState = entry.getValue();
            // The listener is shared, so it receives one callback per entry; its count must equal
            // certificates.size() for the final step to run.
            CertificatePolicyTask task = new CertificatePolicyTask(certificateProvisioning, certificateState, certificateModel, 4, listener);
            abortCallback.accept(task);
        }
    }

    /**
     * Indexes the keystore certificates by alias so callers can test presence by certificate name.
     * If two certificates share an alias, the later one in the list replaces the earlier.
     */
    private Map<String, CertificateInfo> getCertificateInfo()
    {
        List<CertificateInfo> certificateList = Relution.getEnterpriseDeviceManager().getCertificateProvisioning().getCertificatesFromKeystore(4);
        Map<String, CertificateInfo> certificateMap = MapFactory.newMap(certificateList.size());

        for (CertificateInfo certificate : certificateList)
        {
            certificateMap.put(certificate.getAlias(), certificate);
        }

        return certificateMap;
    }

    /**
     * Returns the names of the VPN profiles currently known to Knox, or an empty list when Knox
     * returns null, so callers can call contains() without a null check.
     */
    private List<String> getVpnProfileNames()
    {
        String[] profileList = Relution.getEnterpriseDeviceManager().getVpnPolicy().getVpnList();

        return (profileList != null ? Arrays.asList(profileList) : Collections.emptyList());
    }

    /**
     * Maps the profile's vpnType to a localized label for the property list.
     */
    private String getVpnTypeName(Context context, VpnAdminProfile vpnAdminProfile)
    {
        // A null type becomes "UNKNOWN", which matches no case and falls to ui_unknown, the same
        // result as any unrecognized type.
        switch (vpnAdminProfile.vpnType != null ? vpnAdminProfile.vpnType : "UNKNOWN")
        {
            case "IPSEC_XAUTH_PSK":
                return context.getString(R.string.ipsec_xauth_psk);
            case "IPSEC_XAUTH_RSA":
                return context.getString(R.string.ipsec_xauth_rsa);
            case "IPSEC_HYBRID_RSA":
                return context.getString(R.string.ipsec_hybrid_rsa);
            case "IPSEC_IKEV2_PSK":
                return context.getString(R.string.ipsec_ikev2_psk);
            case "IPSEC_IKEV2_RSA":
                return context.getString(R.string.ipsec_ikev2_rsa);
            case "L2TP_IPSEC_PSK":
                return context.getString(R.string.l2tp_ipsec_psk);
            case "L2TP_IPSEC":
                return context.getString(R.string.l2tp_ipsec);
            case "PPTP":
                return context.getString(R.string.pptp);
            default:
                return context.getString(R.string.ui_unknown);
        }
    }

    /**
     * Final step of enabling, reached directly or after all certificate tasks have finished.
     * Existing profiles are matched by name only and left untouched, so a changed profile with an
     * unchanged name is not rewritten.
     */
    private void installProfiles(final ConfigurationCallback callback)
    {
        EnterpriseDeviceManager enterpriseDeviceManager = Relution.getEnterpriseDeviceManager();
        VpnPolicy vpnPolicy = enterpriseDeviceManager.getVpnPolicy();
        CertificateProvisioning certificateProvisioning = enterpriseDeviceManager.getCertificateProvisioning();

        Logger2.debug("Unlock credential storage...");

        if (certificateProvisioning.unlockCredentialStorage(""))
        {
            Logger2.debug("Unlocked credential storage");
        }
        else
        {
            Logger2.warn("Failed to unlocked credential storage");
        }

        // The installed names are read once before the loop, so profiles created in this loop are
        // not added to the list.
        List<String> profileNames = getVpnProfileNames();

        for (VpnProfile vpnProfile : vpnConfiguration.getProfiles())
        {
            VpnAdminProfile vpnAdminProfile = vpnProfile.toVpnAdminProfile();

            if (profileNames.contains(vpnAdminProfile.profileName))
            {
                Logger2.info("VPN profile \"%s\" already exists", vpnAdminProfile.profileName);
            }
            else if (vpnPolicy.createProfile(vpnAdminProfile))
            {
                Logger2.debug("Installed VPN profile \"%s\"", vpnAdminProfile.profileName);
            }
            else
            {
                Logger2.warn("Failed to install VPN profile \"%s\"", vpnAdminProfile.profileName);
            }
        }

        // Each restriction group is applied only from the API level at which it is set; below
        // level 6 none are applied, and below level 11 only the secure-connections setting is.
        if (AndroidVersion.level >= 6)
        {
            vpnPolicy.allowOnlySecureConnections(vpnConfiguration.isAllowOnlySecureConnections());
        }

        if (AndroidVersion.level >= 11)
        {
            vpnPolicy.allowUserAddProfiles(vpnConfiguration.isAllowUserAddProfiles());
            vpnPolicy.allowUserChangeProfiles(vpnConfiguration.isAllowUserChangeProfiles());
            vpnPolicy.allowUserSetAlwaysOn(vpnConfiguration.isAllowUserSetAlwaysOn());
            vpnPolicy.setAlwaysOnProfile(vpnConfiguration.getAlwaysOnProfileName());
        }

        // Reported even when individual profiles failed; checkCompliance then finds those profiles
        // missing by name.
        callback.success();
    }

    /**
     * Each profile contributes at most one CA and one user certificate, hence the capacity of
     * twice the profile count. A certificate equal to one already in the map replaces that entry,
     * so certificates shared by several profiles are processed once. Every entry gets a fresh
     * state object, which discards errors from earlier runs.
     */
    private void setCertificates()
    {
        certificateMap = MapFactory.newMap(vpnConfiguration.getProfiles().size() * 2);

        for (VpnProfile profile : vpnConfiguration.getProfiles())
        {
            CertificateModel caCertificate = profile.getIpsecCaCertificate();
            CertificateModel userCertificate = profile.getIpsecUserCertificate();

            if (caCertificate != null)
            {
                certificateMap.put(caCertificate, new CertificatePolicyState());
            }

            if (userCertificate != null)
            {
                certificateMap.put(userCertificate, new CertificatePolicyState());
            }
        }
    }

    /**
     * Profile and certificate lines are marked by what is currently installed. Restriction lines
     * appear only for non-default settings, flagged by whether Knox and the API level support them.
     */
    @Override
    protected void addProperties(Context context, PolicyProperties properties)
    {
        // Without Knox there is nothing installed to read: every line shows as not supported.
        final boolean compatible = isCompatible();
        // With Knox the installed names are read once and reused for every profile line.
        List<String> profileNames = compatible ? getVpnProfileNames() : Collections.emptyList();

        for (VpnProfile vpnProfile : vpnConfiguration.getProfiles())
        {
            VpnAdminProfile vpnAdminProfile = vpnProfile.toVpnAdminProfile();
            String profileType = getVpnTypeName(context, vpnAdminProfile);

            if (compatible)
            {
                properties.add(profileNames.contains(vpnAdminProfile.profileName), R.string.vpn_profile, vpnAdminProfile.profileName, profileType);
            }
            else
            {
                properties.addUnsupported(R.string.vpn_profile, vpnAdminProfile.profileName, profileType);
            }
        }

        // A certificate counts as installed when its name equals a keystore alias.
        Map<String, CertificateInfo> keystoreCertificates = compatible ? getCertificateInfo() : Collections.emptyMap();

        for (Map.Entry<CertificateModel, CertificatePolicyState> entry : certificateMap.entrySet())
        {
            CertificateModel certificate = entry.getKey();
            boolean success = keystoreCertificates.containsKey(certificate.getName());

            if (compatible)
            {
                properties.add(success, R.string.certificate, certificate.getName(), certificate.getType());
            }
            else
            {
                properties.addUnsupported(R.string.certificate, certificate.getName(), certificate.getType());
            }
        }

        final boolean marshmallowOrMore = compatible && (AndroidVersion.level >= 6);
        final boolean nougatOrMore = compatible && (AndroidVersion.level >= 11);

        // These restriction lines appear only when the setting differs from what doDisable
        // restores: always-on set, secure-only on, or a user permission withheld.
        if (!TextUtils.isEmpty(vpnConfiguration.getAlwaysOnProfileName()))
        {
            properties.addInfo(nougatOrMore, R.string.vpn_always_on, vpnConfiguration.getAlwaysOnProfileName());
        }

        if (vpnConfiguration.isAllowOnlySecureConnections())
        {
            properties.addInfo(marshmallowOrMore, R.string.vpn_allow_only_secure_connections);
        }

        if (!vpnConfiguration.isAllowUserAddProfiles())
        {
            properties.addInfo(nougatOrMore, R.string.vpn_profiles_allow_user_add);
        }

        if (!vpnConfiguration.isAllowUserChangeProfiles())
        {
            properties.addInfo(nougatOrMore, R.string.vpn_profiles_allow_user_change);
        }

        if (!vpnConfiguration.isAllowUserSetAlwaysOn())
        {
            properties.addInfo(nougatOrMore, R.string.vpn_profiles_allow_user_se_always_on);
        }
    }

    /**
     * Produces one outcome, checked in order: passcode missing, then certificate errors, then
     * missing profiles, otherwise resolved. Both detail sets go into the violation even when only
     * one of them is non-empty.
     */
    @Override
    public void checkCompliance(ViolationBuilder builder)
    {
        KeyguardManager keyguardManager = (KeyguardManager) Relution.getInstance().getSystemService(Context.KEYGUARD_SERVICE);

        // An empty configuration has nothing to check, and while the keyguard is in restricted
        // input mode the result is reported as resolved without reading Knox.
        if (vpnConfiguration.getProfiles().isEmpty() || (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()))
        {
            builder.resolve(REASON_RESOLVED);

            return;
        }

        // A profile is reported missing when its name is absent from the installed list; its type
        // is recorded with no error text.
        List<String> profileNames = getVpnProfileNames();
        Set<ViolationDetailsError> profiles = new HashSet<>();

        for (VpnProfile vpnProfile : vpnConfiguration.getProfiles())
        {
            VpnAdminProfile vpnAdminProfile = vpnProfile.toVpnAdminProfile();

            if (!profileNames.contains(vpnAdminProfile.profileName))
            {
                profiles.add(new ViolationDetailsError(vpnAdminProfile.profileName, vpnAdminProfile.vpnType, null));
            }
        }

        // Certificates are matched by name against keystore aliases, and the error saved in the
        // task's state is described for the report.
        Map<String, CertificateInfo> certificateInfoMap = getCertificateInfo();
        Set<ViolationDetailsError> errors = new HashSet<>();

        for (Map.Entry<CertificateModel, CertificatePolicyState> entry : certificateMap.entrySet())
        {
            CertificateModel certificate = entry.getKey();
            CertificatePolicyState state = entry.getValue();

            if (!certificateInfoMap.containsKey(certificate.getName()))
            {
                errors.add(new ViolationDetailsError(certificate.getName(), certificate.getType(), ErrorMatcher.describe(state.getError())));
            }
        }

        // An insufficient passcode takes precedence and sets PENDING without a notification or
        // details, even if profiles or certificates are also missing.
        if (!Relution.getDevicePolicyManager().isActivePasswordSufficient())
        {
            builder.setReason("VPN profiles requires a passcode.");
            builder.setStatus("PENDING");
            builder.setShowNotification(false);
        }
        else if (!errors.isEmpty())
        {
            builder.setDetails(new ViolationDetailsVpnPolicy(profiles, errors));
            builder.setResolution(R.string.vpn_ressolution);
            builder.setStatus("PENDING");
            builder.setReason("One or more VPN certificates could not be installed");
            builder.setShowNotification(true);
        }
        else if (!profiles.isEmpty())
        {
            builder.setDetails(new ViolationDetailsVpnPolicy(profiles, errors));
            builder.setResolution(R.string.vpn_ressolution);
            builder.setStatus("PENDING");
            builder.setReason("One or more VPN profiles could not be created");
            builder.setShowNotification(true);
        }
        else
        {
            builder.resolve(REASON_RESOLVED);
        }
    }

    /**
     * Deletes the configured profiles, restores the restrictions to the values listed in
     * addProperties as defaults, and then removes certificates. Success is reported at once when
     * there are no certificates, otherwise after every uninstall task has called back, whether it
     * succeeded or failed.
     */
    @Override
    public void doDisable(final ConfigurationCallback callback)
    {
        VpnPolicy vpnPolicy = Relution.getEnterpriseDeviceManager().getVpnPolicy();

        // Profiles are deleted by name, whether or not they were installed.
        for (VpnProfile vpnProfile : vpnConfiguration.getProfiles())
        {
            vpnPolicy.deleteProfile(vpnProfile.toVpnAdminProfile().profileName);
        }

        if (AndroidVersion.level >= 6)
        {
            vpnPolicy.allowOnlySecureConnections(false);
        }

        if (AndroidVersion.level >= 11)
        {
            vpnPolicy.allowUserAddProfiles(true);
            vpnPolicy.allowUserChangeProfiles(true);
            vpnPolicy.allowUserSetAlwaysOn(true);
            vpnPolicy.setAlwaysOnProfile(null);
        }

        // The size check matters: with zero tasks the listener would never fire and the callback
        // would never be reached.
        if (certificateMap.size() > 0)
        {
            Map<CertificateModel, CertificatePolicyState> certificateMap = this.certificateMap;

            // The listener's task count is taken from the map here and must match the number of
            // tasks created below, which it does because both use the same map.
            CompletionListener listener = new CompletionListener(certificateMap, () -> { callback.success(); });
            TaskQueue taskQueue = Relution.getInstance().getTaskQueue();

            // Each task is switched to uninstall before it is queued, so the same task type both
            // installs and removes certificates.
            forEachCertificate(this.certificateMap, listener, item -> {
                CertificatePolicyTask task = (CertificatePolicyTask) item;

                task.setUninstall(true);
                taskQueue.enqueue(task);
            });
        }
        else
        {
            callback.success();
        }
    }

    /**
     * Installs certificates first and creates profiles only after every certificate task has
     * reported, whether it succeeded or failed. With no certificates, profiles are installed at
     * once.
     */
    @Override
    public void doEnable(final ConfigurationCallback callback)
    {
        if (certificateMap.size() != 0)
        {
            CompletionListener listener = new CompletionListener(certificateMap, () -> { installProfiles(callback); });
            TaskQueue taskQueue = Relution.getInstance().getTaskQueue();

            // The cast relies on CertificatePolicyTask being a Runnable; the queue decides when
            // each task runs.
            forEachCertificate(certificateMap, listener, item -> taskQueue.enqueue((Runnable) item));
        }
        else
        {
            installProfiles(callback);
        }
    }

    @Override
    public void doEnforce(final ConfigurationCallback callback, Context context)
    {
        // Without a passcode, the system screen for setting one is opened and completed() is
        // reported instead of applying. If no activity handles the intent, the error is logged and
        // completed() is reported as well.
        if (!PasscodeChecker.isPasscodeSet(context))
        {
            try
            {
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                callback.completed();
            }
            catch (ActivityNotFoundException e)
            {
                Logger2.error(e, "Unable to start passcode activity");
                callback.completed();
            }
        }
        else
        {
            apply(callback, true);
        }
    }

    @Override
    public String getDescription()
    {
        return getString(R.string.apply_vpn_restrictions);
    }

    @Override
    public int getExplanation()
    {
        return R.string.vpn_explanation;
    }

    @Override
    public String getName()
    {
        return vpnConfiguration.getName();
    }

    @Override
    public int getNameResId()
    {
        return vpnConfiguration.getNameResId();
    }

    @Override
    public String getUuid()
    {
        return vpnConfiguration.getUuid();
    }

    @Override
    public String getViolationType()
    {
        return "VPN_INVALID";
    }

    /**
     * Requires Knox and an API level of at least 2. addProperties uses this to choose between real
     * and unsupported lines.
     */
    @Override
    public boolean isCompatible()
    {
        return Relution.isKnoxSupported() && AndroidVersion.level >= 2;
    }

    @Override
    public boolean isEnabled()
    {
        return vpnConfiguration.getEnabled();
    }

    /**
     * Always false, so this policy is never combined with another, whatever is passed.
     */
    @Override
    public boolean isMergeable(Identifiable unused)
    {
        return false;
    }

    @Override
    protected boolean isSystemAdminRequired()
    {
        return true;
    }

    /**
     * An equal configuration returns early and keeps the existing certificate states and their
     * recorded errors. Any other value rebuilds certificateMap from the new profiles.
     */
    public void setVpnConfiguration(VpnConfiguration vpnConfiguration)
    {
        if (Objects.equals(vpnConfiguration, this.vpnConfiguration))
        {
            return;
        }

        this.vpnConfiguration = vpnConfiguration;

        setCertificates();
    }

    /**
     * Runs onCompleted once the number of callbacks, successes and failures alike, reaches the
     * task count fixed at construction. For example, with three certificates the third callback
     * triggers the next step. With a count of zero it never runs, which is why callers check the
     * map size first.
     */
    private static class CompletionListener implements Task3.Callback<CertificatePolicyState>
    {
        /**
         * Incremented on each callback and never reset, so each listener serves one batch of
         * tasks.
         */
        private int completed;
        private final int taskCount;

        private final Runnable onCompleted;

        CompletionListener(
            Map<CertificateModel, CertificatePolicyState> certificateMap,
            Runnable onCompleted)
        {
            this.taskCount = certificateMap.size();
            this.onCompleted = onCompleted;
        }

        private void onCompleted()
        {
            if (++completed == taskCount)
            {
                onCompleted.run();
            }
        }

        /**
         * A failure counts toward completion, so one failed certificate does not stop the next
         * step; its error is kept in the task's state.
         */
        @Override
        public void onFailure(Task3 task, DownloadError error)
        {
            onCompleted();
        }

        @Override
        public void onSuccess(Task3 task, CertificatePolicyState result)
        {
            onCompleted();
        }
    }
}

/*
 * Deploys VPN profiles and their IPsec certificates through Samsung Knox and reports whether they
 * are present. Enabling first queues one certificate task per certificate. A CompletionListener
 * counts the finished tasks, whether they succeed or fail, and only then does installProfiles
 * create the missing profiles, apply the user-permission flags allowed by the version level and
 * report success. Disabling reverses this: it deletes the profiles, resets the flags to permissive
 * values and then queues certificate tasks marked for uninstall. Compliance and properties compare
 * the configured profile and certificate names with what Knox lists, and the per-certificate state
 * objects handed to the tasks are later read for errors.
 */
package com.misalia.relution.model.policies;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import platform.AndroidVersion;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.entities.mdm.ViolationDetailsError;
import com.misalia.relution.model.entities.mdm.ViolationDetailsVpnPolicy;
import com.misalia.relution.model.entities.mdm.VpnProfile;
import com.misalia.relution.model.policies.results.CertificatePolicyState;
import com.misalia.relution.model.policies.tasks.CertificatePolicyTask;
import com.misalia.relution.model.security.PasscodeChecker;
import com.misalia.relution.util.ErrorConverter;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.keystore.CertificateInfo;
import com.samsung.android.knox.keystore.CertificateProvisioning;
import com.samsung.android.knox.net.vpn.VpnAdminProfile;

import common.core.collections.MapFactory;
import com.misalia.threading.Task;
import common.core.tasks.TaskError;
import com.misalia.threading.TaskQueue;
import common.core.util.function.TaskConsumer;

import logging.log.AppLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VpnPolicy extends BasePolicy
{

    private static final String REASON_RESOLVED = "VPN profiles have been configured.";

    /**
     * Applied only at version level 11 or above. When empty or null, properties shows no always-on
     * line; disable passes null to clear the setting.
     */
    @SerializedName("alwaysOnProfileName")
    @Expose
    private String alwaysOnProfileName;

    /**
     * Sent to Knox only at version level 6 or above. When true, properties adds an info line whose
     * flag says whether that level is met.
     */
    @SerializedName("allowOnlySecureConnections")
    @Expose
    private boolean allowOnlySecureConnections;

    @SerializedName("allowUserAddProfiles")
    @Expose
    private boolean allowUserAddProfiles;

    @SerializedName("allowUserChangeProfiles")
    @Expose
    private boolean allowUserChangeProfiles;

    @SerializedName("allowUserSetAlwaysOn")
    @Expose
    private boolean allowUserSetAlwaysOn;

    /**
     * Starts as an empty set. With no profiles, compliance resolves at once and enable installs
     * only certificates, which also come from profiles, so nothing is installed.
     */
    @SerializedName("profiles")
    @Expose
    private final Set<VpnProfile> profiles = Collections.emptySet();

    /**
     * Built lazily by getCertificates and kept for the life of this object. The same state objects
     * therefore reach the install and uninstall tasks and the later compliance check.
     */
    private Map<CertificateModel, CertificatePolicyState> certificateMap;


    private VpnPolicy()
    {
        super(R.string.policy_vpn_name);
    }

    /**
     * Puts each certificate, its shared state and the common listener into a task and hands that
     * task to the action. The action decides whether to mark the task for uninstall before
     * enqueuing it. All tasks share one provisioning object and one listener.
     */
    private void forEachCertificate(
            Map<CertificateModel, CertificatePolicyState> certificates, CompletionListener listener,
            TaskConsumer<CertificatePolicyTask> action)
    {
        final CertificateProvisioning provisioning = Relution.getEnterpriseDeviceManager()
                .getCertificateProvisioning();

        for (final Map.Entry<CertificateModel, CertificatePolicyState> entry : certificates
                .entrySet())
        {
            final CertificateModel certificate = entry.getKey();
            final CertificatePolicyState policyState = entry.getValue();

            action.accept(new CertificatePolicyTask(
                    provisioning, policyState, certificate, 4, listener));
        }
    }

    private Map<String, CertificateInfo> getCertificateInfo()
    {
        final List<CertificateInfo> certificates = Relution.getEnterpriseDeviceManager()
                .getCertificateProvisioning()
                .getCertificatesFromKeystore(4);

        // Indexed by alias so that certificate names can be looked up directly; if two keystore
        // entries share an alias, the later one wins.
        final Map<String, CertificateInfo> result = MapFactory.create(certificates.size());

        for (final CertificateInfo info : certificates)
        {
            result.put(info.getAlias(), info);
        }

        return result;
    }

    private Map<CertificateModel, CertificatePolicyState> getCertificates()
    {
        if (certificateMap == null)
        {
            // Sized for at most two certificates per profile, a CA certificate and a user
            // certificate.
            certificateMap = MapFactory.create(profiles.size() * 2);

            for (final VpnProfile profile : profiles)
            {
                final CertificateModel ca = profile.getIpsecCaCertificate();
                final CertificateModel userCrt = profile.getIpsecUserCertificate();

                if (ca != null)
                {
                    // CertificateModel is the key, so equal certificates used by several profiles
                    // collapse into one entry and one task, and a later put replaces the earlier
                    // state.
                    certificateMap.put(ca, new CertificatePolicyState());
                }

                if (userCrt != null)
                {
                    certificateMap.put(userCrt, new CertificatePolicyState());
                }
            }
        }

        return certificateMap;
    }

    private List<String> getVpnProfileNames()
    {
        List<String> profileNames;
        final String[] vpnList = Relution.getEnterpriseDeviceManager().getVpnPolicy().getVpnList();

        // Knox can return null here. An empty list lets callers use contains without checking for
        // null.
        if (vpnList != null)
        {
            profileNames = Arrays.asList(vpnList);
        }
        else
        {
            profileNames = Collections.emptyList();
        }

        return profileNames;
    }

    private String getVpnTypeName(Context context, VpnAdminProfile profile)
    {
        String name;

        // Null is handled first because switching on a null String throws a NullPointerException;
        // unknown strings fall to the default and also show as undefined.
        if (profile.vpnType == null)
        {
            return context.getString(R.string.undefined);
        }

        switch (profile.vpnType)
        {
            case "PPTP":
                name = context.getString(R.string.policy_vpn_type_pptp);
                break;
            case "IPSEC_HYBRID_RSA":
                name = context.getString(R.string.policy_vpn_type_ipsec_hybrid_rsa);
                break;
            case "IPSEC_XAUTH_PSK":
                name = context.getString(R.string.policy_vpn_type_ipsec_xauth_psk);
                break;
            case "IPSEC_XAUTH_RSA":
                name = context.getString(R.string.policy_vpn_type_ipsec_xauth_rsa);
                break;
            case "IPSEC_IKEV2_PSK":
                name = context.getString(R.string.policy_vpn_type_ipsec_ikev2_psk);
                break;
            case "IPSEC_IKEV2_RSA":
                name = context.getString(R.string.policy_vpn_type_ipsec_ikev2_rsa);
                break;
            case "L2TP_IPSEC":
                name = context.getString(R.string.policy_vpn_type_l2tp_ipsec_crt);
                break;
            case "L2TP_IPSEC_PSK":
                name = context.getString(R.string.policy_vpn_type_l2tp_ipsec_psk);
                break;
            default:
                name = context.getString(R.string.undefined);
        }

        return name;
    }

    private void installProfiles(PolicyCallback callback)
    {
        final EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
        final com.samsung.android.knox.net.vpn.VpnPolicy vpnPolicy = edm.getVpnPolicy();
        final CertificateProvisioning certificateProvisioning = edm.getCertificateProvisioning();

        AppLog.info("Unlock credential storage...");
        // Storage is unlocked before any profiles are created. A failure is only logged, and
        // installation continues anyway.
        if (certificateProvisioning.unlockCredentialStorage(""))
        {
            AppLog.info("Unlocked credential storage");
        }
        else
        {
            AppLog.error("Failed to unlocked credential storage");
        }

        final List<String> profileNames = getVpnProfileNames();

        for (final VpnProfile profile : profiles)
        {
            final VpnAdminProfile vpnProfile = profile.toVpnAdminProfile();

            // A profile whose name already exists on the device is left as it is rather than
            // recreated, so changed settings under the same name are not sent.
            if (profileNames.contains(vpnProfile.profileName))
            {
                AppLog.warn("VPN profile \"%s\" already exists", vpnProfile.profileName);
            }
            else if (vpnPolicy.createProfile(vpnProfile))
            {
                AppLog.info("Installed VPN profile \"%s\"", vpnProfile.profileName);
            }
            else
            {
                AppLog.error("Failed to install VPN profile \"%s\"", vpnProfile.profileName);
            }
        }

        // Each group of flags is sent only when the version level check passes; otherwise that
        // group is skipped without any log entry.
        if (AndroidVersion.level >= 6)
        {
            vpnPolicy.allowOnlySecureConnections(allowOnlySecureConnections);
        }

        if (AndroidVersion.level >= 11)
        {
            vpnPolicy.allowUserAddProfiles(allowUserAddProfiles);
            vpnPolicy.allowUserChangeProfiles(allowUserChangeProfiles);
            vpnPolicy.allowUserSetAlwaysOn(allowUserSetAlwaysOn);
            vpnPolicy.setAlwaysOnProfile(alwaysOnProfileName);
        }

        // Success is reported even if single profiles failed to install; those failures show up
        // through checkCompliance as missing names.
        callback.success();
    }

    @Override
    protected void addProperties(Context context, PolicyProperties properties)
    {
        // These two flags are passed as the "applies" value for the info lines. For example, at
        // level 8 the secure-connection line gets true while the always-on and user-permission
        // lines get false.
        final boolean isSecurityHigher = AndroidVersion.level >= 6;
        final boolean isAlwaysOnSupported = AndroidVersion.level >= 11;
        final List<String> profileNames = getVpnProfileNames();

        for (final VpnProfile profile : profiles)
        {
            final VpnAdminProfile vpnProfile = profile.toVpnAdminProfile();
            final String typeName = getVpnTypeName(context, vpnProfile);
            properties.add(
                    (profileNames.contains(vpnProfile.profileName)), R.string.policy_vpn_profile_added,
                    vpnProfile.profileName, typeName);
        }

        // The keystore is read once, before the loop, and each certificate is matched by its name
        // against the keystore aliases.
        final Map<String, CertificateInfo> certificateInfo = getCertificateInfo();

        for (final Map.Entry<CertificateModel, CertificatePolicyState> entry : getCertificates()
                .entrySet())
        {
            final CertificateModel certificate = entry.getKey();

            properties
                    .add(certificateInfo.containsKey(certificate.getName()),
                            R.string.policy_vpn_certificate_added,
                            certificate.getName(), certificate.getType());
        }

        if (!TextUtils.isEmpty(alwaysOnProfileName))
        {
            properties.addInfo(isAlwaysOnSupported, R.string.policy_vpn_always_on_profile_name,
                    alwaysOnProfileName);
        }

        if (allowOnlySecureConnections)
        {
            properties
                    .addInfo(isSecurityHigher, R.string.policy_vpn_allow_only_secure_connection);
        }

        if (!allowUserAddProfiles)
        {
            properties.addInfo(isAlwaysOnSupported, R.string.policy_vpn_user_add_profiles_prohibited);
        }

        if (!allowUserChangeProfiles)
        {
            properties.addInfo(isAlwaysOnSupported, R.string.policy_vpn_user_change_profiles_prohibited);
        }

        if (!allowUserSetAlwaysOn)
        {
            properties.addInfo(isAlwaysOnSupported, R.string.policy_vpn_user_set_always_on_prohibited);
        }
    }

    @Override
    protected void checkCompliance(ViolationBuilder builder)
    {
        final KeyguardManager km = (KeyguardManager) Relution.getContext()
                .getSystemService(Context.KEYGUARD_SERVICE);

        // Resolves without looking at Knox when no profiles are configured, or when the keyguard
        // is in restricted input mode.
        if (profiles.isEmpty() || (km != null && km.inKeyguardRestrictedInputMode()))
        {
            builder.resolve(REASON_RESOLVED);
        }
        else
        {
            final List<String> profileNames = getVpnProfileNames();
            final Set<ViolationDetailsError> profileErrors = new HashSet<>();

            for (final VpnProfile profile : profiles)
            {
                final VpnAdminProfile vpnAdminProfile = profile.toVpnAdminProfile();

                if (!profileNames.contains(vpnAdminProfile.profileName))
                {
                    // A profile error carries only the name and type, with no error cause.
                    profileErrors.add(new ViolationDetailsError(
                            vpnAdminProfile.profileName, vpnAdminProfile.vpnType, null));
                }
            }

            final Map<String, CertificateInfo> certificateInfo = getCertificateInfo();
            final Set<ViolationDetailsError> styleErrors = new HashSet<>();

            for (final Map.Entry<CertificateModel, CertificatePolicyState> entry : getCertificates()
                    .entrySet())
            {
                final CertificateModel certificate = entry.getKey();
                final CertificatePolicyState state = entry.getValue();

                if (!certificateInfo.containsKey(certificate.getName()))
                {
                    // Certificate errors also carry whatever error the shared task state holds,
                    // converted for reporting.
                    styleErrors.add(new ViolationDetailsError(
                            certificate.getName(), certificate.getType(),
                            ErrorConverter.convert(state.getError())));
                }
            }

            // Checks run in a fixed order: a missing or insufficient passcode first, with no
            // details or notification, then certificate errors, then profile errors. For example,
            // one missing certificate plus one missing profile gives the certificate reason, but
            // the details include both sets.
            if (!Relution.getDevicePasswordManager().isActivePasswordSufficient())
            {
                builder.setReason("VPN profiles requires a passcode.");
                builder.setStatus("PENDING");
                builder.setShowNotification(false);
            }
            else if (!styleErrors.isEmpty())
            {
                builder.setDetails(new ViolationDetailsVpnPolicy(profileErrors, styleErrors));
                builder.setResolution(R.string.policy_vpn_violation_resolution);
                builder.setStatus("PENDING");
                builder.setReason("One or more VPN certificates could not be installed");
                builder.setShowNotification(true);
            }
            else if (!profileErrors.isEmpty())
            {
                builder.setDetails(new ViolationDetailsVpnPolicy(profileErrors, styleErrors));
                builder.setResolution(R.string.policy_vpn_violation_resolution);
                builder.setStatus("PENDING");
                builder.setReason("One or more VPN profiles could not be created");
                builder.setShowNotification(true);
            }
            else
            {
                builder.resolve(REASON_RESOLVED);
            }
        }
    }

    @Override
    protected void doDisable(PolicyCallback callback)
    {
        // The fully qualified name is needed because this class is also called VpnPolicy.
        final com.samsung.android.knox.net.vpn.VpnPolicy vpnPolicy = Relution.getEnterpriseDeviceManager().getVpnPolicy();

        for (final VpnProfile profile : profiles)
        {
            final VpnAdminProfile vpnProfile = profile.toVpnAdminProfile();
            // Profiles are deleted by name, and the result of each delete is ignored.
            vpnPolicy.deleteProfile(vpnProfile.profileName);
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
            // Passing null clears any always-on profile that was set when the policy was enabled.
            vpnPolicy.setAlwaysOnProfile(null);
        }

        final Map<CertificateModel, CertificatePolicyState> certificates = getCertificates();

        if (certificates.size() > 0)
        {
            // The callback runs only after every uninstall task has reported. Profiles are deleted
            // above, before the certificate removal is queued.
            final CompletionListener listener = new CompletionListener(certificates, callback::success);
            final TaskQueue taskQueue = Relution.getContext().getTaskQueue();

            forEachCertificate(certificates, listener, task -> {
                task.setUninstall(true);
                taskQueue.enqueue(task);
            });
        }
        else
        {
            callback.success();
        }
    }

    @Override
    protected void doEnable(PolicyCallback callback)
    {
        final Map<CertificateModel, CertificatePolicyState> certificates = getCertificates();

        // Certificate tasks run first, and installProfiles runs only after each of them has
        // reported success or failure.
        if (certificates.size() != 0)
        {
            final CompletionListener listener = new CompletionListener(
                    certificates, () -> installProfiles(callback));

            forEachCertificate(certificates, listener, Relution.getContext().getTaskQueue()::enqueue);
        }
        else
        {
            installProfiles(callback);
        }
    }

    @Override
    protected void doEnforce(PolicyCallback callback, Context context)
    {
        // Without a passcode, this opens the system set-password screen and reports completed
        // without applying the policy; compliance stays PENDING until a passcode is sufficient.
        if (!PasscodeChecker.isSet(context))
        {
            try
            {
                final Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                // This flag is required when starting an activity from a context that may not be
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                callback.completed();
            }
            catch (ActivityNotFoundException e)
            {
                AppLog.exception(e, "Unable to start passcode activity");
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
        return getString(R.string.policy_vpn_description);
    }

    @Override
    public boolean isCompatible()
    {
        // Knox must be present, because every operation here goes through its enterprise device
        // manager.
        return Relution.isKnoxAvailable() && AndroidVersion.level >= 2;
    }

    @Override
    protected boolean isSystemAdminRequired()
    {
        return true;
    }

    @Override
    public int getExplanation()
    {
        return R.string.policy_vpn_explanation;
    }

    @Override
    public String getViolationType()
    {
        return "VPN_INVALID";
    }

    @Override
    public boolean isMergeable(BasePolicy policy)
    {
        return false;
    }

    /**
     * Counts the finished certificate tasks and runs the runnable when the count reaches the
     * number of certificates, treating failures the same as successes. It must not be built for an
     * empty map, because with a count of zero the runnable would never fire; both callers check
     * the size first.
     */
    private static class CompletionListener implements Task.Listener<CertificatePolicyState>
    {
        private final int taskCount;
        private final Runnable onCompleted;

        private int completed;


        CompletionListener(Map<CertificateModel, CertificatePolicyState> certificates, Runnable onCompleted)
        {
            // The total is fixed when the listener is built. Later changes to the map do not
            // change how many callbacks are awaited.
            this.taskCount = certificates.size();
            this.onCompleted = onCompleted;
        }

        private void onCompleted()
        {
            completed++;

            // Equality is used so the runnable fires once. With two certificates, the second
            // callback triggers it, and any further callback does not.
            if (completed == taskCount)
            {
                onCompleted.run();
            }
        }

        @Override
        public void onFailure(Task<CertificatePolicyState> task, TaskError error)
        {
            onCompleted();
        }

        @Override
        public void onSuccess(Task<CertificatePolicyState> task, CertificatePolicyState result)
        {
            onCompleted();
        }
    }
}
